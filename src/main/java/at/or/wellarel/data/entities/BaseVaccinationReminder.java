/*
 * Abstract base for vaccination reminders stored with ORMLite: it holds the generated id, a
 * required time and optional notes, while subclasses supply the disease group, name and
 * vaccination record. The checked flag is not a database field, so it lives only in memory.
 * Reminders sort by time, newest first.
 */
package at.or.wellarel.data.entities;

import at.or.wellarel.data.entities.legacy.vaccinationrecord.VaccinationRecord;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;

@SuppressWarnings("serial")
abstract public class BaseVaccinationReminder implements Serializable, Comparable<BaseVaccinationReminder> {

	private static final String CN_ID = "id";
	private static final String CN_TIME = "time";

	private static final String CN_NOTES = "notes";


	@DatabaseField(generatedId = true, columnName = CN_ID)
	private Integer id;

	@DatabaseField(columnName = CN_TIME, canBeNull = false)
	private Date time;

	@DatabaseField(columnName = CN_NOTES)
	private String notes;

	/**
	 * Not a DatabaseField, so it is never stored and is false on every object loaded from the
	 * table.
	 */
	private boolean isChecked;

	protected BaseVaccinationReminder() {
		// Required empty constructor
	}

	protected BaseVaccinationReminder(Date time) {
		this(time, null);
	}

	protected BaseVaccinationReminder(Date time, String notes) {
		this.time = time;
		this.notes = notes;
	}

	public Integer getId() {
		return id;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	abstract public DiseaseGroup getDiseaseGroup();

	abstract public String getName();

	abstract public VaccinationRecord getVaccinationRecord();

	@Override
	public int compareTo(BaseVaccinationReminder another) {
		// The argument's time is compared to this one's, which reverses natural Date order: a
		// reminder at time 200 sorts before one at time 100; a null time on either side throws
		// NullPointerException.
		return another.getTime().compareTo(this.getTime());
	}
}
