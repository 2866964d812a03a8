package at.or.wellarel.data.entities.diary;

import at.or.wellarel.data.entities.Profile;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

/**
 * Columns shared by every diary table. Each entry belongs to one profile. The chart draws up to
 * three values per entry; a null value leaves that line out.
 */
public abstract class DiaryEntry {

	public static final String CN_ID = "id";
	public static final String CN_PROFILE = "profile";
	public static final String CN_DATE = "date";
	public static final String CN_COMMENT = "comment";

	@DatabaseField(generatedId = true, columnName = CN_ID)
	private int id;

	@DatabaseField(columnName = CN_PROFILE, foreign = true, canBeNull = false)
	private Profile profile;

	@DatabaseField(columnName = CN_DATE, canBeNull = false)
	private Date date;

	@DatabaseField(columnName = CN_COMMENT)
	private String comment;

	// Required empty constructor
	protected DiaryEntry() {
	}

	protected DiaryEntry(Profile profile, Date date, String comment) {
		this.profile = profile;
		this.date = date;
		this.comment = comment;
	}

	public int getId() {
		return id;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public abstract Double getChartValue1();

	public Double getChartValue2() {
		return null;
	}

	public Double getChartValue3() {
		return null;
	}
}
