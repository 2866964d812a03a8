/*
 * Stores one vaccination in the vaccination table: date, notes, the vaccine given and the owning
 * profile. The public constructor ties a new vaccination to a profile, while the deprecated record
 * column can only be read here, since nothing in this class sets it.
 */
package at.or.wellarel.data.entities;

import at.or.wellarel.data.entities.legacy.vaccinationrecord.VaccinationRecord;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * One vaccination of a profile.
 */
@DatabaseTable(tableName = Vaccination.TABLE_NAME)
public class Vaccination implements Serializable {

	/**
	 * A fixed serial version keeps earlier serialized instances readable after edits to the class.
	 */
	private static final long serialVersionUID = 6630216702151872098L;

	public static final String TABLE_NAME = "vaccination";

	public static final String CN_ID = "id";
	public static final String CN_DATE = "date";
	public static final String CN_NOTES = "notes";
	public static final String CN_VACCINE = "vaccine_id";
	public static final String CN_PROFILE = "profile";
	@Deprecated
	public static final String CN_VACCINATION_RECORD = "vaccinationRecord_id";

	/**
	 * An Integer, so an unsaved vaccination has a null id until ORMLite assigns one on insert.
	 */
	@DatabaseField(generatedId = true, columnName = CN_ID)
	private Integer id;

	@DatabaseField(columnName = CN_DATE)
	private Date date;

	@DatabaseField(columnName = CN_NOTES)
	private String notes;

	/**
	 * Loading a vaccination also loads its vaccine and the vaccine's disease group.
	 */
	@DatabaseField(columnName = CN_VACCINE, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3)
	private Vaccine vaccine;

	/**
	 * Not auto-refreshed and without a getter here, so a loaded vaccination carries only the
	 * profile's id.
	 */
	@DatabaseField(columnName = CN_PROFILE, foreign = true)
	private Profile profile;

	/**
	 * Only set on rows written before profiles existed; the v8 upgrade moves them onto profiles.
	 */
	@Deprecated
	@DatabaseField(columnName = CN_VACCINATION_RECORD, foreign = true, foreignAutoRefresh = true)
	private VaccinationRecord vaccinationRecord;

	// Required empty constructor
	private Vaccination() {
	}

	/**
	 * Only the profile is set; date, notes and vaccine stay null until their setters are called.
	 */
	public Vaccination(Profile profile) {
		this.profile = profile;
	}

	public Integer getId() {
		return id;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public Vaccine getVaccine() {
		return vaccine;
	}

	public void setVaccine(Vaccine vaccine) {
		this.vaccine = vaccine;
	}

	public void setProfile(Profile profile) {
		this.profile = profile;
	}

	@Deprecated
	public VaccinationRecord getVaccinationRecord() {
		return vaccinationRecord;
	}
}
