/*
 * Stores one due date of a reminder in its own table, linked back through the reminder_id foreign
 * column. copy clones only the date, so the clone can be given to another reminder and saved as a
 * new row.
 */
package at.or.wellarel.data.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * One calendar date on which a CALENDAR_DAYS reminder is due. The time of day is not used.
 */
@DatabaseTable(tableName = ReminderCalendarDays.TABLE_NAME)
public class ReminderCalendarDays implements Serializable, Comparable<ReminderCalendarDays>
{
    /**
     * A fixed serial version keeps earlier serialized instances readable after edits to the class.
     */
    private static final long serialVersionUID = 5840473610292357025L;

    public static final String TABLE_NAME = "reminderCalendarDays";

    public static final String CN_ID = "id";
    public static final String CN_REMINDER = "reminder_id";
    public static final String CN_DATE = "date";

    /**
     * Zero until ORMLite inserts the row and sets the generated key.
     */
    @DatabaseField(columnName = CN_ID, generatedId = true)
    private int id;

    /**
     * Not auto-refreshed, so a loaded row holds a Reminder with only its id filled until it is
     * refreshed.
     */
    @DatabaseField(columnName = CN_REMINDER, foreign = true)
    private Reminder reminder;

    @DatabaseField(columnName = CN_DATE)
    private Date date;

    public ReminderCalendarDays()
    {
    }

    /**
     * A new, unsaved calendar day with the same date and no reminder.
     */
    public ReminderCalendarDays copy()
    {
        // The clone keeps id 0 and a null reminder, so setReminder must be called before saving or
        // the row has no owner.
        ReminderCalendarDays copy = new ReminderCalendarDays();
        copy.date = date;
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

    public Date getDate()
    {
        return date;
    }

    public void setDate(Date date)
    {
        this.date = date;
    }

    /**
     * Earlier dates first.
     */
    @Override
    public int compareTo(ReminderCalendarDays another)
    {
        // Both dates must be non-null. Dates are compared as full instants, so two entries on the
        // same day still order by their stored time.
        return date.compareTo(another.date);
    }
}
