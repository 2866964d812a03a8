/*
 * Records migraine diary entries as a single pain level. It has the same column layout and chart
 * mapping as the menstruation diary but uses its own table.
 */
package at.or.wellarel.data.entities.diary;

import at.or.wellarel.data.entities.Profile;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = DiaryEntryMigraine.TABLE_NAME)
public class DiaryEntryMigraine extends DiaryEntry {

	public static final String TABLE_NAME = "diaryEntryMigraine";

	public static final String CN_PAIN = "pain";

	/**
	 * Stored by constant name.
	 */
	@DatabaseField(columnName = CN_PAIN, dataType = DataType.ENUM_STRING, canBeNull = false)
	private Pain pain;

	// Required empty constructor
	private DiaryEntryMigraine() {
	}

	public DiaryEntryMigraine(Profile profile, Date date, String comment, Pain pain) {
		super(profile, date, comment);
		this.pain = pain;
	}

	public Pain getPain() {
		return pain;
	}

	public void setPain(Pain pain) {
		this.pain = pain;
	}

	/**
	 * The pain level's ordinal, 0 to 3.
	 */
	@Override
	public Double getChartValue1() {
		// A null pain, which the setter accepts, would throw here. The table column also rejects
		// null.
		return (double) pain.ordinal();
	}
}
