package at.or.wellarel.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One due time of a part vaccination, as display text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PartVaccinationTime implements Serializable {

	private static final long serialVersionUID = 1L;

	@JsonProperty("time")
	private String time;

	public String getTime() {
		return time;
	}
}
