package at.or.wellarel.data.entities;

import at.or.wellarel.data.entities.legacy.vaccinationrecord.VaccinationRecord;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Reminder of a profile for a disease group, independent of any stored vaccination.
 */
@DatabaseTable(tableName = SimpleVaccinationReminder.TABLE_NAME)
public class SimpleVaccinationReminder extends BaseVaccinationReminder {

	private static final long serialVersionUID = -4290118312557846133L;

	public static final String TABLE_NAME = "simpleVaccinationReminder";

	public static final String CN_PROFILE = "profile";
	public static final String CN_DISEASE_GROUP = "diseaseGroup_id";
	@Deprecated
	public static final String CN_VACCINATION_RECORD = "vaccinationRecord_id";

	/**
	 * The profile and the disease group are loaded with the reminder, since notifications show
	 * the profile's name and colour and the group's name.
	 */
	@DatabaseField(columnName = CN_PROFILE, foreign = true, foreignAutoRefresh = true)
	private Profile profile;

	@DatabaseField(columnName = CN_DISEASE_GROUP, foreign = true, foreignAutoRefresh = true)
	private DiseaseGroup diseaseGroup;

	/**
	 * Only set on rows written before profiles existed; the v8 upgrade moves them onto profiles.
	 */
	@Deprecated
	@DatabaseField(columnName = CN_VACCINATION_RECORD, foreign = true, foreignAutoRefresh = true)
	private VaccinationRecord vaccinationRecord;

	// Required empty constructor
	private SimpleVaccinationReminder() {
	}

	public SimpleVaccinationReminder(Profile profile, Date time, DiseaseGroup diseaseGroup) {
		this(profile, time, diseaseGroup, null);
	}

	public SimpleVaccinationReminder(Profile profile, Date time, DiseaseGroup diseaseGroup, String notes) {
		super(time, notes);
		this.profile = profile;
		this.diseaseGroup = diseaseGroup;
	}

	public Profile getProfile() {
		return profile;
	}

	public void setProfile(Profile profile) {
		this.profile = profile;
	}

	@Override
	public DiseaseGroup getDiseaseGroup() {
		return diseaseGroup;
	}

	public void setDiseaseGroup(DiseaseGroup diseaseGroup) {
		this.diseaseGroup = diseaseGroup;
	}

	@Override
	public String getName() {
		return diseaseGroup != null ? diseaseGroup.getName() : null;
	}

	@Deprecated
	@Override
	public VaccinationRecord getVaccinationRecord() {
		return vaccinationRecord;
	}
}
