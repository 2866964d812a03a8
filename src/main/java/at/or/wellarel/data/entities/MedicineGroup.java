/*
 * Defines a named group of medicines owned by a profile, stored in the medicine_group table. The
 * medicines collection is an ORMLite foreign collection of MedicineDetail rows that reference this
 * group. Name and medicines also go to and from JSON, while the id, profile and checked flag are
 * left out.
 */
package at.or.wellarel.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;

@DatabaseTable(tableName = MedicineGroup.TABLE_NAME)
public class MedicineGroup implements Serializable {

	private static final long serialVersionUID = -6877996398260818561L;

	public static final String TABLE_NAME = "medicine_group";

	public static final String CN_ID = "id";
	public static final String CN_NAME = "name";
	public static final String CN_PROFILE = "profile_id";
	public static final String CN_MEDICINE = "medicine_id";

	@DatabaseField(generatedId = true, columnName = CN_ID)
	private int id;

	@DatabaseField(columnName = CN_NAME)
	private String mName;

	/**
	 * Not persisted; false on every group loaded from the table.
	 */
	private boolean isChecked;

	@ForeignCollectionField(columnName = CN_MEDICINE)
	private Collection<MedicineDetail> medicines;

	/**
	 * Package-private; NOT NULL, so a group needs a profile before insert, and foreignAutoRefresh
	 * loads that profile whenever the group is read.
	 */
	@DatabaseField(columnName = CN_PROFILE, foreign = true, foreignAutoRefresh = true, canBeNull = false)
	Profile mProfile;

	// Required empty constructor
	private MedicineGroup() {
	}

	public MedicineGroup(Profile profile, String name) {
		this();
		this.mProfile = profile;
		this.mName = name;
	}

	@JsonIgnore
	public int getId() {
		return id;
	}

	@JsonProperty("name")
	public String getName() {
		return mName;
	}

	@JsonProperty("name")
	public void setName(String mName) {
		this.mName = mName;
	}

	@JsonIgnore
	public boolean isChecked() {
		return isChecked;
	}

	@JsonIgnore
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	@JsonProperty("medicines")
	public Collection<MedicineDetail> getMedicines() {
		// Null for a group made with the constructor until setMedicines runs or ORMLite fills it
		// on load.
		return medicines;
	}

	@JsonProperty("medicines")
	public void setMedicines(Collection<MedicineDetail> medicines) {
		this.medicines = medicines;
	}

	@JsonIgnore
	public Profile getProfile() {
		return mProfile;
	}

	@JsonIgnore
	public void setProfile(Profile mProfile) {
		this.mProfile = mProfile;
	}
}
