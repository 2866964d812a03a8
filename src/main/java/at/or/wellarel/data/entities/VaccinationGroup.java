package at.or.wellarel.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A group of people with its own vaccination recommendations. The webservice delivers target
 * groups and special groups in separate lists, and BsRESTClient sets the group type from the list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VaccinationGroup implements Serializable {

	private static final long serialVersionUID = -1862907421536285143L;

	public enum RecommendationGroupType {
		TARGET_GROUP,
		SPECIAL_GROUP
	}

	public enum TargetGroup {
		ADULTS
	}

	@JsonProperty("id")
	private Integer id;

	@JsonProperty("name")
	private String name;

	/**
	 * Constant name of a TargetGroup; names this app does not know are kept but read as no target
	 * group.
	 */
	@JsonProperty("targetGroup")
	private String targetGroup;

	/**
	 * Set by the webservice for the date of birth sent with the request.
	 */
	@JsonProperty("dateOfBirthInGroup")
	private boolean dateOfBirthInGroup;

	private RecommendationGroupType groupType;

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public TargetGroup getTargetGroup() {
		for (TargetGroup group : TargetGroup.values()) {
			if (group.name().equals(targetGroup)) {
				return group;
			}
		}
		return null;
	}

	public boolean isDateOfBirthInGroup() {
		return dateOfBirthInGroup;
	}

	public RecommendationGroupType getGroupType() {
		return groupType;
	}

	public void setGroupType(RecommendationGroupType groupType) {
		this.groupType = groupType;
	}
}
