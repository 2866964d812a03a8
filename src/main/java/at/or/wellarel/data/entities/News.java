/*
 * Maps a news article onto the news table through ORMLite; NewsDto.toBean fills it through the
 * four-argument constructor, and the private empty constructor lets ORMLite build instances when
 * reading rows.
 */
package at.or.wellarel.data.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A news article. Stored only to tell new articles from ones already seen; the id is the
 * webservice id.
 */
@DatabaseTable(tableName = News.TABLE_NAME)
public class News {

	public static final String TABLE_NAME = "news";

	public static final String CN_ID = "id";
	public static final String CN_TITLE = "title";
	public static final String CN_IMAGE = "image";
	/**
	 * Holds the link that NewsDto reads from the webservice.
	 */
	public static final String CN_DETAIL_LINK = "detailLink";

	/**
	 * As primary key, the webservice id allows only one row per article, so an article already
	 * stored is found again by that id.
	 */
	@DatabaseField(columnName = CN_ID, id = true)
	private String id;

	@DatabaseField(columnName = CN_TITLE)
	private String title;

	@DatabaseField(columnName = CN_IMAGE)
	private String image;

	@DatabaseField(columnName = CN_DETAIL_LINK)
	private String detailLink;

	// Required empty constructor
	private News() {
	}

	public News(String id, String title, String image, String detailLink) {
		this.id = id;
		this.title = title;
		this.image = image;
		this.detailLink = detailLink;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getDetailLink() {
		return detailLink;
	}
}
