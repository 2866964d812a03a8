/*
 * Stores one blood pressure reading per row: three nullable numbers and an arrhythmia flag, on top
 * of the shared profile, date and comment columns. The three numbers map in order onto the three
 * chart values, so each line can be missing on its own. The flag is persisted but never charted.
 */
package at.or.wellarel.data.entities.diary;

import at.or.wellarel.data.entities.Profile;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Pressures in mmHg, pulse in beats per minute. The chart shows systolic, diastolic and pulse.
 */
@DatabaseTable(tableName = DiaryEntryBloodPressure.TABLE_NAME)
public class DiaryEntryBloodPressure extends DiaryEntry {

	public static final String TABLE_NAME = "diaryEntryBloodPressure";

	public static final String CN_SYSTOLIC_PRESSURE = "systolicPressure";
	public static final String CN_DIASTOLIC_PRESSURE = "diastolicPressure";
	public static final String CN_PULSE_FREQUENCY = "pulseFrequency";
	public static final String CN_CARDIAC_ARRHYTHMIA = "cardiacArrhythmia";

	/**
	 * A null here means not measured, and the chart then leaves out the systolic line for this
	 * entry.
	 */
	@DatabaseField(columnName = CN_SYSTOLIC_PRESSURE)
	private Double systolicPressure;

	@DatabaseField(columnName = CN_DIASTOLIC_PRESSURE)
	private Double diastolicPressure;

	@DatabaseField(columnName = CN_PULSE_FREQUENCY)
	private Double pulseFrequency;

	/**
	 * This is a primitive, unlike the readings above. It is never null, it stays false unless set,
	 * and it has no chart value.
	 */
	@DatabaseField(columnName = CN_CARDIAC_ARRHYTHMIA)
	private boolean cardiacArrhythmia;

	// Required empty constructor
	private DiaryEntryBloodPressure() {
	}

	/**
	 * Arguments are stored as given, with no range or null checks, and any of the three Doubles
	 * may be null.
	 */
	public DiaryEntryBloodPressure(Profile profile, Date date, String comment, Double systolicPressure, Double diastolicPressure, Double pulseFrequency, boolean cardiacArrhythmia) {
		super(profile, date, comment);
		this.systolicPressure = systolicPressure;
		this.diastolicPressure = diastolicPressure;
		this.pulseFrequency = pulseFrequency;
		this.cardiacArrhythmia = cardiacArrhythmia;
	}

	public Double getSystolicPressure() {
		return systolicPressure;
	}

	public void setSystolicPressure(Double systolicPressure) {
		this.systolicPressure = systolicPressure;
	}

	public Double getDiastolicPressure() {
		return diastolicPressure;
	}

	public void setDiastolicPressure(Double diastolicPressure) {
		this.diastolicPressure = diastolicPressure;
	}

	public Double getPulseFrequency() {
		return pulseFrequency;
	}

	public void setPulseFrequency(Double pulseFrequency) {
		this.pulseFrequency = pulseFrequency;
	}

	public boolean isCardiacArrhythmia() {
		return cardiacArrhythmia;
	}

	public void setCardiacArrhythmia(boolean cardiacArrhythmia) {
		this.cardiacArrhythmia = cardiacArrhythmia;
	}

	/**
	 * The chart order is systolic, diastolic, then pulse. Changing which field an override returns
	 * swaps the matching chart lines.
	 */
	@Override
	public Double getChartValue1() {
		return systolicPressure;
	}

	@Override
	public Double getChartValue2() {
		return diastolicPressure;
	}

	@Override
	public Double getChartValue3() {
		return pulseFrequency;
	}
}
