/*
 * Maps a disease both to the disease table and to webservice JSON. A row has a local generated id,
 * the webservice id (read from the JSON key "id"), a name and a foreign key to its DiseaseGroup;
 * the info URL travels in JSON but has no column. A null webservice id marks a disease created on
 * the device, and diseases sort by name.
 */
package at.or.wellarel.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = Disease.TABLE_NAME)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Disease implements Serializable, Comparable<Disease> {

	private static final long serialVersionUID = 4312217882601291049L;

	protected final static String TABLE_NAME = "disease";

	public static final String CN_ID = "id";
	private static final String CN_NAME = "name";
	public static final String CN_WEBSERVICE_DISEASE_ID = "diseaseId";
	public static final String CN_DISEASE_GROUP = "diseaseGroup_id";

	@DatabaseField(generatedId = true, columnName = CN_ID)
	private Integer mId;

	@JsonProperty("name")
	@DatabaseField(columnName = CN_NAME)
	private String mName;

	/**
	 * The JSON "id" is the webservice id, kept in its own column, while the local primary key is
	 * left out of JSON through the JsonIgnore on getId.
	 */
	@JsonProperty("id")
	@DatabaseField(columnName = CN_WEBSERVICE_DISEASE_ID)
	private Integer mWebserviceDiseaseId;

	@DatabaseField(columnName = CN_DISEASE_GROUP, foreign = true)
	private DiseaseGroup diseaseGroup;

	/**
	 * No DatabaseField, so the info URL is lost when a disease is read back from the table.
	 */
	private String infoUrl;

	// Required empty constructor
	private Disease() {
	}

	public Disease(String name) {
		this.mName = name;
	}

	public Disease(String name, Integer webserviceDiseaseId, String infoUrl) {
		this.mName = name;
		this.mWebserviceDiseaseId = webserviceDiseaseId;
		this.infoUrl = infoUrl;
	}

	@JsonIgnore
	public Integer getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public Integer getWebserviceDiseaseId() {
		return mWebserviceDiseaseId;
	}

	@JsonIgnore
	public DiseaseGroup getDiseaseGroup() {
		return diseaseGroup;
	}

	@JsonIgnore
	public void setDiseaseGroup(DiseaseGroup diseaseGroup) {
		this.diseaseGroup = diseaseGroup;
	}

	@JsonProperty("infoUrl")
	public String getInfoUrl() {
		return infoUrl;
	}

	@JsonProperty("infoUrl")
	public void setInfoUrl(String infoUrl) {
		this.infoUrl = infoUrl;
	}

	public boolean isCreatedManually() {
		return mWebserviceDiseaseId == null;
	}

	@Override
	public int compareTo(Disease another) {
		// String.compareTo is case-sensitive, so "Zoster" sorts before "diphtheria"; a null name
		// on either side throws NullPointerException.
		return this.getName().compareTo(another.getName());
	}
}
