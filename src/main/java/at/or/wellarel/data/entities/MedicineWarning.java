/*
 * Holds one warning read from webservice JSON, an icon name and a text, which Jackson writes
 * straight into the fields since there are no setters; unknown keys are ignored.
 */
package at.or.wellarel.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MedicineWarning implements Serializable {

	private static final long serialVersionUID = 1L;

	@JsonProperty("iconName")
	private String iconName;

	@JsonProperty("text")
	private String text;

	public String getIconName() {
		return iconName;
	}

	public String getText() {
		return text;
	}
}
