package at.or.wellarel.data.entities;

import at.or.wellarel.data.entities.medicine.MedicineFilterCategory;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request body of the medicine search. The filter categories are sent whole, with the selected
 * state of each filter.
 */
public class SearchArgument {

	@JsonProperty("page")
	private final int page;

	@JsonProperty("pageSize")
	private final int pageSize;

	@JsonProperty("searchText")
	private final String searchText;

	@JsonProperty("filters")
	private final MedicineFilterCategory[] filters;

	public SearchArgument(int page, int pageSize, String searchText, MedicineFilterCategory[] filters) {
		this.page = page;
		this.pageSize = pageSize;
		this.searchText = searchText;
		this.filters = filters;
	}
}
