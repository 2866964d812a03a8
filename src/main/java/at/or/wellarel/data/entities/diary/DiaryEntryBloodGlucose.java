/*
 * Persists blood glucose diary entries in a table of their own. Each entry adds one nullable
 * reading to the shared profile, date and comment columns, and that reading is the only line drawn
 * on the chart.
 */
package at.or.wellarel.data.entities.diary;

import at.or.wellarel.data.entities.Profile;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = DiaryEntryBloodGlucose.TABLE_NAME)
public class DiaryEntryBloodGlucose extends DiaryEntry {

	public static final String TABLE_NAME = "diaryEntryBloodGlucose";

	public static final String CN_BLOOD_GLUCOSE = "bloodGlucose";

	/**
	 * Nullable: an entry saved without a reading keeps null here, and the chart leaves the line
	 * out for that entry.
	 */
	@DatabaseField(columnName = CN_BLOOD_GLUCOSE)
	private Double bloodGlucose;

	// Required empty constructor
	private DiaryEntryBloodGlucose() {
	}

	public DiaryEntryBloodGlucose(Profile profile, Date date, String comment, Double bloodGlucose) {
		super(profile, date, comment);
		this.bloodGlucose = bloodGlucose;
	}

	public Double getBloodGlucose() {
		return bloodGlucose;
	}

	public void setBloodGlucose(Double bloodGlucose) {
		this.bloodGlucose = bloodGlucose;
	}

	@Override
	public Double getChartValue1() {
		// Only the first chart value is overridden, so values two and three stay null from the
		// base class.
		return bloodGlucose;
	}
}
