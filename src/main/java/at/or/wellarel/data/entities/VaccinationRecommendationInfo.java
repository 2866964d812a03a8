package at.or.wellarel.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The target group that a date of birth falls into for one disease, with the disease's info page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VaccinationRecommendationInfo {

	@JsonProperty("targetGroup")
	private VaccinationGroup targetGroup;

	@JsonProperty("diseaseInfoUrl")
	private String diseaseInfoUrl;

	public VaccinationGroup getTargetGroup() {
		return targetGroup;
	}

	public String getDiseaseInfoUrl() {
		return diseaseInfoUrl;
	}
}
