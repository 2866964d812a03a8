/*
 * Represents a named group of diseases, stored in the diseaseGroup table and read from webservice
 * JSON. Its diseases and reminders lists are not columns, so callers fill them in memory. Both
 * lists are final, so setDiseases swaps their contents rather than the list itself. A null
 * webservice id marks a group made on the device, built from a name and one disease.
 */
package at.or.wellarel.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = "diseaseGroup")
public class DiseaseGroup implements Serializable {

	private static final long serialVersionUID = 8164720189036848404L;

	private static final String CN_ID = "id";
	public static final String CN_WEBSERVICE_ID = "diseaseGroupId";
	private static final String CN_NAME = "name";

	@DatabaseField(generatedId = true, columnName = CN_ID)
	private Integer id;

	// can be null for groups created offline on the device
	@JsonProperty("id")
	@DatabaseField(columnName = CN_WEBSERVICE_ID, canBeNull = true)
	private Integer mWebserviceDiseaseGroupId;

	@DatabaseField(columnName = CN_NAME)
	private String name;

	/**
	 * Returned directly by getDiseases, so callers that edit the returned list change this group.
	 */
	private final List<Disease> diseases = new ArrayList<Disease>();

	/**
	 * Not persisted; only code that adds to the list returned by getReminders fills it.
	 */
	private final List<SimpleVaccinationReminder> mReminders = new ArrayList<SimpleVaccinationReminder>();


	// Required empty constructor
	private DiseaseGroup() {

	}

	// for groups created offline on the device
	public DiseaseGroup(String name, Disease disease) {
		this();
		this.name = name;
		this.diseases.add(disease);
	}

	// for groups coming from the webservice
	public DiseaseGroup(String name, Integer webserviceDiseaseGroupId, List<Disease> diseases) {
		this();
		this.name = name;
		this.mWebserviceDiseaseGroupId = webserviceDiseaseGroupId;
		this.diseases.addAll(diseases);
	}

	@JsonIgnore
	public Integer getId() {
		return id;
	}

	public Integer getWebserviceDiseaseGroupId() {
		return mWebserviceDiseaseGroupId;
	}

	@JsonProperty("diseases")
	public List<Disease> getDiseases() {
		return diseases;
	}

	@JsonProperty("diseases")
	public void setDiseases(List<Disease> diseases) {
		// Clearing first makes this a replacement rather than an append; a null argument, as from
		// JSON "diseases": null, leaves the list empty.
		this.diseases.clear();
		if (diseases != null) {
			this.diseases.addAll(diseases);
		}
	}

	public List<SimpleVaccinationReminder> getReminders() {
		return mReminders;
	}

	@JsonProperty("name")
	public String getName() {
		return name;
	}

	@JsonProperty("name")
	public void setName(String name) {
		this.name = name;
	}

	public boolean isCreatedManually() {
		return mWebserviceDiseaseGroupId == null;
	}

}
