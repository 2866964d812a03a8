/*
 * Describes a medicine as a row of the medicine table and as webservice JSON. The local key dbId
 * stays out of JSON, while JSON "id" maps to wsId, its own column. Descriptions, picture link,
 * usage URL, videos and warning categories come only from JSON; reminders and the checked flag
 * exist only in memory. A medicine may belong to one MedicineGroup, loaded along with it.
 */
package at.or.wellarel.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(include = JsonTypeInfo.As.WRAPPER_OBJECT, use = JsonTypeInfo.Id.NAME)
@JsonTypeName("medicine")
@DatabaseTable(tableName = "medicine")
public class MedicineDetail implements Serializable {

	private static final long serialVersionUID = -8611613397171654358L;

	/**
	 * An assigned key, not generated: callers must set dbId before a row is created, and ORMLite
	 * uses it to find and update that row.
	 */
	@DatabaseField(columnName = "id", id = true)
	private String dbId;

	/**
	 * Like category below, a NOT NULL column, so a medicine lacking a name cannot be inserted.
	 */
	@DatabaseField(canBeNull = false)
	private String name;

	/**
	 * No DatabaseField here or on detailDesc, picLink, usageInfoUrl, videos and warning
	 * categories: they are filled from JSON but empty after a load from the table.
	 */
	private String shortDesc;

	private String detailDesc;

	@DatabaseField(canBeNull = false)
	private String category;

	@DatabaseField(canBeNull = true)
	private String notes;

	@DatabaseField(canBeNull = true)
	private String brand;

	@DatabaseField(canBeNull = true)
	private String pharmaNumber;

	@DatabaseField(canBeNull = true)
	private String takingAgainst;

	@DatabaseField(canBeNull = true)
	private String image;

	/**
	 * foreignAutoRefresh loads the whole group whenever a medicine is read, not just its id, and
	 * the group in turn loads its profile.
	 */
	@DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true)
	private MedicineGroup medicineGroup;

	private Collection<MedicineVideo> medicineVideos;

	private Collection<MedicineWarningCategory> medicineWarningCategories;

	/**
	 * Column under the default name wsId, holding the webservice id that JSON calls "id".
	 */
	@DatabaseField
	private String wsId;

	private String picLink;

	private String usageInfoUrl;

	/**
	 * Not a column and hidden from JSON by its accessors, so it is false on every loaded or
	 * deserialized medicine.
	 */
	private boolean checked = false;

	/**
	 * Neither stored nor part of JSON; callers link a medicine to its reminders in memory only.
	 */
	private Reminder buyReminder;
	private Reminder pillReminder;

	public String getTakingAgainst() {
		return takingAgainst;
	}

	public void setTakingAgainst(String takingAgainst) {
		this.takingAgainst = takingAgainst;
	}

	@JsonProperty("detailDesc")
	public String getDetailDesc() {
		return detailDesc;
	}

	@JsonProperty("detailDesc")
	public void setDetailDesc(String detailDesc) {
		this.detailDesc = detailDesc;
	}

	@JsonProperty("brand")
	public String getBrand() {
		return brand;
	}

	@JsonProperty("brand")
	public void setBrand(String brand) {
		this.brand = brand;
	}

	@JsonProperty("shortDesc")
	public String getShortDesc() {
		return shortDesc;
	}

	@JsonProperty("shortDesc")
	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}

	@JsonProperty("picLink")
	public String getPicLink() {
		return picLink;
	}

	@JsonProperty("picLink")
	public void setPicLink(String picLink) {
		this.picLink = picLink;
	}

	@JsonProperty("medicineVideos")
	public Collection<MedicineVideo> getMedicineVideos() {
		return medicineVideos;
	}

	@JsonProperty("medicineVideos")
	public void setMedicineVideos(Collection<MedicineVideo> medicineVideos) {
		this.medicineVideos = medicineVideos;
	}

	@JsonProperty("medicineWarnings")
	public Collection<MedicineWarningCategory> getMedicineWarningCategories() {
		return medicineWarningCategories;
	}

	@JsonProperty("medicineWarnings")
	public void setMedicineWarningCategories(Collection<MedicineWarningCategory> medicineWarningCategories) {
		this.medicineWarningCategories = medicineWarningCategories;
	}

	@JsonIgnore
	public String getDbId() {
		return dbId;
	}

	@JsonIgnore
	public void setDbId(String dbId) {
		this.dbId = dbId;
	}

	/**
	 * Maps JSON "id" to wsId rather than dbId, so deserializing never sets the table key.
	 */
	@JsonProperty("id")
	public String getWsId() {
		return wsId;
	}

	@JsonProperty("id")
	public void setWsId(String wsId) {
		this.wsId = wsId;
	}

	@JsonProperty("usageInfoUrl")
	public String getUsageInfoUrl() {
		return usageInfoUrl;
	}

	@JsonProperty("usageInfoUrl")
	public void setUsageInfoUrl(String usageInfoUrl) {
		this.usageInfoUrl = usageInfoUrl;
	}

	@JsonProperty("name")
	public String getName() {
		return name;
	}

	@JsonProperty("name")
	public void setName(String name) {
		this.name = name;
	}

	@JsonProperty("category")
	public String getCategory() {
		return category;
	}

	@JsonProperty("category")
	public void setCategory(String category) {
		this.category = category;
	}

	@JsonIgnore
	public boolean isChecked() {
		return checked;
	}

	@JsonIgnore
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@JsonProperty("notes")
	public String getNotes() {
		return notes;
	}

	@JsonProperty("notes")
	public void setNotes(String notes) {
		this.notes = notes;
	}

	@JsonIgnore
	public Reminder getBuyReminder() {
		return buyReminder;
	}

	@JsonIgnore
	public void setBuyReminder(Reminder buyReminder) {
		this.buyReminder = buyReminder;
	}

	@JsonIgnore
	public Reminder getPillReminder() {
		return pillReminder;
	}

	@JsonIgnore
	public void setPillReminder(Reminder pillReminder) {
		this.pillReminder = pillReminder;
	}

	@JsonProperty("pharmaNumber")
	public String getPharmaNumber() {
		return pharmaNumber;
	}

	@JsonProperty("pharmaNumber")
	public void setPharmaNumber(String pharmaNumber) {
		this.pharmaNumber = pharmaNumber;
	}

	/**
	 * image is stored in the table but hidden from JSON, the reverse of picLink, which is JSON
	 * only.
	 */
	@JsonIgnore
	public String getImage() {
		return image;
	}

	@JsonIgnore
	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Hidden from JSON, so serializing a medicine does not recurse into its group, whose own JSON
	 * lists its medicines.
	 */
	@JsonIgnore
	public MedicineGroup getMedicineGroup() {
		return medicineGroup;
	}

	@JsonIgnore
	public void setMedicineGroup(MedicineGroup medicineGroup) {
		this.medicineGroup = medicineGroup;
	}
}
