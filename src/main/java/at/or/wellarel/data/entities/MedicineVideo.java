/*
 * Holds one medicine video read by Jackson as a title and url, ignoring other keys; both stay null
 * when absent.
 */
package at.or.wellarel.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MedicineVideo implements Serializable {

	/**
	 * A fixed serial version keeps earlier serialized instances readable after edits to the class.
	 */
	private static final long serialVersionUID = 1L;

	@JsonProperty("title")
	private String title;

	@JsonProperty("url")
	private String url;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
