/*
 * Holds the taking and pause lengths, in days, of a cycle that Reminder uses to find taking days
 * and step between doses. It is stored in its own table through ORMLite. Reminder keeps it only as
 * a plain field, which holds whatever setReminderInterval last stored.
 */
package at.or.wellarel.data.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = ReminderInterval.TABLE_NAME)
public class ReminderInterval implements Serializable
{
    public static final String TABLE_NAME = "ReminderInterval";

    public static final String CN_ID = "id";
    public static final String CN_REMINDER = "reminder_id";
    public static final String CN_TAKING_DURATION = "taking_duration";
    public static final String CN_PAUSE_DURATION = "pause_duration";

    @DatabaseField(columnName = CN_ID, generatedId = true)
    private Integer id;

    /**
     * Foreign column holding the reminder's id; without auto-refresh only that id is filled on
     * load.
     */
    @DatabaseField(columnName = CN_REMINDER, foreign = true)
    private Reminder reminder;

    /**
     * Days of taking per cycle; Reminder treats 0 as no schedule.
     */
    @DatabaseField(columnName = CN_TAKING_DURATION)
    private int takingDuration = 0;

    /**
     * Days without taking after each taking run, added to takingDuration for the cycle length.
     */
    @DatabaseField(columnName = CN_PAUSE_DURATION)
    private int pauseDuration = 0;

    public ReminderInterval()
    {

    }

    public ReminderInterval(int takingDuration, int pauseDuration)
    {
        this.takingDuration = takingDuration;
        this.pauseDuration = pauseDuration;
    }

    public Integer getId()
    {
        return id;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    public Reminder getReminder()
    {
        return reminder;
    }

    public void setReminder(Reminder reminder)
    {
        this.reminder = reminder;
    }

    public int getTakingDuration()
    {
        return takingDuration;
    }

    public void setTakingDuration(int takingDuration)
    {
        this.takingDuration = takingDuration;
    }

    public int getPauseDuration()
    {
        return pauseDuration;
    }

    public void setPauseDuration(int pauseDuration)
    {
        this.pauseDuration = pauseDuration;
    }

    @Override
    public String toString()
    {
        // Gives taking and pause joined by a slash, for example "21/7".
        return takingDuration + "/" + pauseDuration;
    }

}
