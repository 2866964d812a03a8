/*
 * Groups warnings under a category name read from JSON, taking the warnings from the "elements"
 * key; the collection stays null when that key is missing.
 */
package at.or.wellarel.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Collection;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MedicineWarningCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	@JsonProperty("category")
	private String category;

	@JsonProperty("elements")
	private Collection<MedicineWarning> medicineWarnings;

	public String getCategory() {
		return category;
	}

	public Collection<MedicineWarning> getMedicineWarnings() {
		return medicineWarnings;
	}
}
