/*
 * Holds one medicine search result read by Jackson as pharma number and name; JSON keys other than
 * these two are skipped.
 */
package at.or.wellarel.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A medicine search result. The screens use data.domain.Medicine instead.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Medicine {

	/**
	 * Stays null when the response lacks the key, since the field has no default.
	 */
	@JsonProperty("pharmaNumber")
	private String pharmaNumber;

	@JsonProperty("name")
	private String name;

	public String getPharmaNumber() {
		return pharmaNumber;
	}

	public String getName() {
		return name;
	}
}
