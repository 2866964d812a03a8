package at.or.wellarel.data.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = Vaccine.TABLE_NAME)
public class Vaccine implements Serializable {

	private static final long serialVersionUID = -3719285016451093387L;

	public static final String TABLE_NAME = "vaccine";

	public static final String CN_ID = "id";
	public static final String CN_NAME = "name";
	public static final String CN_WEBSERVICE_ID = "vaccineId";
	public static final String CN_PHARMA_NUMBER = "pharmaNumber";
	public static final String CN_DISEASE_GROUP = "diseaseGroup_id";

	@DatabaseField(generatedId = true, columnName = CN_ID)
	private Integer id;

	@DatabaseField(columnName = CN_NAME)
	private String name;

	/**
	 * Null for vaccines created on the device (see isCreatedManually).
	 */
	@DatabaseField(columnName = CN_WEBSERVICE_ID)
	private String webServiceId;

	@DatabaseField(columnName = CN_PHARMA_NUMBER)
	private String pharmaNumber;

	/**
	 * Loading a vaccine also loads its disease group, but not the group's diseases.
	 */
	@DatabaseField(columnName = CN_DISEASE_GROUP, foreign = true, foreignAutoRefresh = true)
	private DiseaseGroup diseaseGroup;

	// Required empty constructor
	private Vaccine() {
	}

	// for vaccines created offline on the device
	public Vaccine(String name) {
		this.name = name;
	}

	// for vaccines coming from the webservice
	public Vaccine(String name, String webServiceId, DiseaseGroup diseaseGroup, String pharmaNumber) {
		this.name = name;
		this.webServiceId = webServiceId;
		this.diseaseGroup = diseaseGroup;
		this.pharmaNumber = pharmaNumber;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPharmaNumber() {
		return pharmaNumber;
	}

	public DiseaseGroup getDiseaseGroup() {
		return diseaseGroup;
	}

	public void setDiseaseGroup(DiseaseGroup diseaseGroup) {
		this.diseaseGroup = diseaseGroup;
	}

	public boolean isCreatedManually() {
		return webServiceId == null;
	}
}
