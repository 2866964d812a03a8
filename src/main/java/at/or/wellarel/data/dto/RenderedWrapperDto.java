/*
 * Reads the "rendered" string of a JSON object into text and skips other keys; the empty
 * constructor lets Jackson create it before filling the field.
 */
package at.or.wellarel.data.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RenderedWrapperDto {

	@JsonProperty("rendered")
	private String text;

	public RenderedWrapperDto() {
	}

	public RenderedWrapperDto(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

}
