/*
 * Stores weight diary entries with three nullable measurements in their own table. Only the weight
 * reaches the chart; height and abdominal girth are just stored and returned by their getters.
 */
package at.or.wellarel.data.entities.diary;

import at.or.wellarel.data.entities.Profile;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Weight in kg, height and abdominal girth in cm; the last two are optional. The chart shows the
 * weight only.
 */
@DatabaseTable(tableName = DiaryEntryWeight.TABLE_NAME)
public class DiaryEntryWeight extends DiaryEntry {

	public static final String TABLE_NAME = "diaryEntryWeight";

	public static final String CN_WEIGHT = "weight";
	public static final String CN_HEIGHT = "height";
	public static final String CN_ABDOMINAL_GIRTH = "abdominalGirth";

	/**
	 * Nullable even though it is the charted value: an entry without a weight leaves its chart
	 * line out.
	 */
	@DatabaseField(columnName = CN_WEIGHT)
	private Double weight;

	@DatabaseField(columnName = CN_HEIGHT)
	private Double height;

	@DatabaseField(columnName = CN_ABDOMINAL_GIRTH)
	private Double abdominalGirth;

	// Required empty constructor
	private DiaryEntryWeight() {
	}

	/**
	 * Stores all three values as given, with no unit conversion or checks. Pass null to omit
	 * height or girth.
	 */
	public DiaryEntryWeight(Profile profile, Date date, String comment, Double weight, Double height, Double abdominalGirth) {
		super(profile, date, comment);
		this.weight = weight;
		this.height = height;
		this.abdominalGirth = abdominalGirth;
	}

	public Double getWeight() {
		return weight;
	}

	public void setWeight(Double weight) {
		this.weight = weight;
	}

	public Double getHeight() {
		return height;
	}

	public void setHeight(Double height) {
		this.height = height;
	}

	public Double getAbdominalGirth() {
		return abdominalGirth;
	}

	public void setAbdominalGirth(Double abdominalGirth) {
		this.abdominalGirth = abdominalGirth;
	}

	/**
	 * Values two and three fall back to the base class nulls, so the chart draws one line.
	 */
	@Override
	public Double getChartValue1() {
		return weight;
	}
}
