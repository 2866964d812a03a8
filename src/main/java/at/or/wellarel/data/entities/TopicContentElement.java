package at.or.wellarel.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One item of a topic. For TEXT the content is the text itself; for the other types it is a path
 * on the health portal.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TopicContentElement {

	/**
	 * Read by name or by position, so the first three keep the numbers that push messages use for
	 * topic types: HTML 0, VIDEO 1, TEXT 2.
	 */
	public enum ContentType {
		HTML,
		VIDEO,
		TEXT,
		AUDIO
	}

	@JsonProperty("title")
	private String title;

	@JsonProperty("subtitle")
	private String subtitle;

	@JsonProperty("content")
	private String content;

	@JsonProperty("contentType")
	private ContentType contentType;

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getContent() {
		return content;
	}

	public ContentType getContentType() {
		return contentType;
	}
}
