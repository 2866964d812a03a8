/*
 * Stores one week day of a reminder, saved by constant name in the day column and linked back
 * through reminder_id. copy clones only the day, so the clone can be given to another reminder and
 * saved as a new row. Reminder matches a date by comparing the day's Calendar number with that
 * date's day of week.
 */
package at.or.wellarel.data.entities;

import at.or.wellarel.R;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Calendar;

/**
 * One week day on which a WEEK_DAYS reminder is due.
 */
@DatabaseTable(tableName = ReminderWeekDays.TABLE_NAME)
public class ReminderWeekDays implements Serializable
{
    /**
     * Stored by constant name. Each day knows its Calendar number, which Reminder compares with
     * DateUtil.getDayOfWeek.
     */
    public enum Day
    {
        // @formatter:off
        MONDAY(Calendar.MONDAY, R.string.medication_plan_week_days_monday),
        TUESDAY(Calendar.TUESDAY, R.string.medication_plan_week_days_tuesday),
        WEDNESDAY(Calendar.WEDNESDAY, R.string.medication_plan_week_days_wednesday),
        THURSDAY(Calendar.THURSDAY, R.string.medication_plan_week_days_thursday),
        FRIDAY(Calendar.FRIDAY, R.string.medication_plan_week_days_friday),
        SATURDAY(Calendar.SATURDAY, R.string.medication_plan_week_days_saturday),
        /**
         * Calendar numbers run from SUNDAY 1 to SATURDAY 7, so declaration order differs from
         * numeric order: MONDAY, listed first, is 2, and SUNDAY, listed last, is 1.
         */
        SUNDAY(Calendar.SUNDAY, R.string.medication_plan_week_days_sunday);
        // @formatter:on

        private final int calendarDayOfWeek;
        private final int stringResource;

        Day(int calendarDayOfWeek, int stringResource)
        {
            this.calendarDayOfWeek = calendarDayOfWeek;
            this.stringResource = stringResource;
        }

        /**
         * Returns the Calendar constant rather than the ordinal: MONDAY has ordinal 0 but returns
         * 2, so callers comparing with Calendar values must use this method.
         */
        public int toCalendarDayOfWeek()
        {
            return calendarDayOfWeek;
        }

        public int getStringResource()
        {
            return stringResource;
        }
    }

    /**
     * A fixed serial version keeps earlier serialized instances readable after edits to the class.
     */
    private static final long serialVersionUID = -2318964230485566712L;

    public static final String TABLE_NAME = "reminderWeekDays";

    public static final String CN_ID = "id";
    public static final String CN_REMINDER = "reminder_id";
    public static final String CN_DAY = "day";

    @DatabaseField(columnName = CN_ID, generatedId = true)
    private int id;

    /**
     * Not auto-refreshed, so a loaded week day holds a Reminder with only its id set.
     */
    @DatabaseField(columnName = CN_REMINDER, foreign = true)
    private Reminder reminder;

    /**
     * Stored as the constant name, so renaming a constant leaves existing rows unreadable.
     */
    @DatabaseField(columnName = CN_DAY, dataType = DataType.ENUM_STRING)
    private Day day;

    public ReminderWeekDays()
    {
    }

    /**
     * A new, unsaved week day with the same day and no reminder.
     */
    public ReminderWeekDays copy()
    {
        // The clone keeps id 0 and a null reminder, so setReminder must be called before it is
        // saved.
        ReminderWeekDays copy = new ReminderWeekDays();
        copy.day = day;
        return copy;
    }

    public int getId()
    {
        return id;
    }

    public Reminder getReminder()
    {
        return reminder;
    }

    public void setReminder(Reminder reminder)
    {
        this.reminder = reminder;
    }

    public Day getDay()
    {
        return day;
    }

    public void setDay(Day day)
    {
        this.day = day;
    }
}
