package at.or.wellarel.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A health topic. The image is a path on the pharmacy website; the title also names the topic's
 * content list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Topic implements Serializable {

	private static final long serialVersionUID = 1L;

	@JsonProperty("title")
	private String title;

	@JsonProperty("subtitle")
	private String subtitle;

	@JsonProperty("detailDescription")
	private String detailDescription;

	@JsonProperty("image")
	private String image;

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getDetailDescription() {
		return detailDescription;
	}

	public String getImage() {
		return image;
	}
}
