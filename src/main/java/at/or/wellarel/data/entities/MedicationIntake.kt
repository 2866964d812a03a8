/*
 * Maps one row of the ORMLite table medication_intake, which links an intake date to a
 * ReminderTime. ORMLite builds loaded rows through the empty constructor and then sets the fields,
 * while new intakes come from the two-argument constructor.
 */
package at.or.wellarel.data.entities

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

import java.util.Date

@DatabaseTable(tableName = MedicationIntake.TABLE_NAME)
class MedicationIntake
{
	// The database assigns this on insert, so it stays null until the row is created.
	@DatabaseField(columnName = CN_ID, generatedId = true)
	var id: Long? = null

	// Stored as the ReminderTime's id in column reminder_id. Loading refreshes the ReminderTime
	// automatically, at most three foreign levels deep.
	@DatabaseField(columnName = CN_REMINDER_TIME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3)
	var reminderTime: ReminderTime? = null

	// DATE_LONG stores the date as epoch milliseconds in a numeric column.
	@DatabaseField(columnName = CN_DATE, dataType = DataType.DATE_LONG)
	var date: Date? = null

	constructor() : super()

	constructor(reminderTime: ReminderTime?, date: Date?) : this()
	{
		this.reminderTime = reminderTime
		this.date = date
	}

	companion object
	{
		const val TABLE_NAME = "medication_intake"
		const val CN_ID = "id"
		const val CN_REMINDER_TIME = "reminder_id"
		const val CN_DATE = "date"
	}
}
