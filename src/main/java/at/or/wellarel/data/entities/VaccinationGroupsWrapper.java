/*
 * Receives the vaccination groups response as two lists, target groups and special groups, filled
 * by Jackson from the matching keys while other keys are ignored.
 */
package at.or.wellarel.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VaccinationGroupsWrapper {

	/**
	 * Both lists start empty, so a response without a key yields an empty list rather than null.
	 */
	@JsonProperty("targetGroups")
	private final List<VaccinationGroup> targetGroups = new ArrayList<>();

	@JsonProperty("specialGroups")
	private final List<VaccinationGroup> specialGroups = new ArrayList<>();

	/**
	 * Both getters return the held list itself, not a copy.
	 */
	public List<VaccinationGroup> getTargetGroups() {
		return targetGroups;
	}

	public List<VaccinationGroup> getSpecialGroups() {
		return specialGroups;
	}
}
