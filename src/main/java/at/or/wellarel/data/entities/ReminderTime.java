/*
 * Stores one taking time of a reminder in the reminderTime table: the clock time, a slot type
 * whose bounds feed the time picker, and the dose as count, unit and taking hint. Type, Unit and
 * TakingType columns are saved by constant name through ENUM_STRING, so reordering constants
 * leaves rows intact but renaming one leaves stored values unreadable. getReminderTimeByType finds
 * a slot in a list, copy detaches a time for another reminder, and compareTo orders by clock time
 * alone.
 */
package at.or.wellarel.data.entities;

import at.or.wellarel.R;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalTime;

/**
 * One taking time of a reminder. Each reminder holds at most one time per type.
 */
@DatabaseTable(tableName = ReminderTime.TABLE_NAME)
public class ReminderTime implements Serializable, Comparable<ReminderTime>
{
    /**
     * The default time is preset in the picker; min and max bound the selectable times. NIGHT
     * runs past midnight, so its minimum lies after its maximum. Custom times have no bounds.
     */
    public enum Type
    {
        // @formatter:off
        MORNING(R.string.entities_reminder_time_morning, new Timepoint(8, 0), new Timepoint(4, 0), new Timepoint(11, 0)),
        MIDDAY(R.string.entities_reminder_time_midday, new Timepoint(12, 0), new Timepoint(11, 30), new Timepoint(16, 30)),
        EVENING(R.string.entities_reminder_time_evening, new Timepoint(18, 0), new Timepoint(17, 0), new Timepoint(21, 0)),
        /**
         * Minimum 21:30 lies after maximum 03:30, so a range check must wrap past midnight: 23:00
         * and 02:00 are both inside, 12:00 is not.
         */
        NIGHT(R.string.entities_reminder_time_night, new Timepoint(22, 0), new Timepoint(21, 30), new Timepoint(3, 30)),
        /**
         * Both custom slots default to noon with null bounds, so getMinTime and getMaxTime return
         * null for them.
         */
        CUSTOM0(R.string.entities_reminder_time_custom0, new Timepoint(12, 0), null, null),
        CUSTOM1(R.string.entities_reminder_time_custom1, new Timepoint(12, 0), null, null);
        // @formatter:on

        private final int titleStringRes;
        private final Timepoint defaultTime;
        private final Timepoint minTime;
        private final Timepoint maxTime;

        /**
         * Every slot passes a default time; only the two custom slots pass null bounds.
         */
        Type(int titleStringRes, Timepoint defaultTime, Timepoint minTime, Timepoint maxTime)
        {
            this.titleStringRes = titleStringRes;
            this.defaultTime = defaultTime;
            this.minTime = minTime;
            this.maxTime = maxTime;
        }
    }

    /**
     * Saved by constant name in taking_type; each constant carries only the string resource for
     * its label.
     */
    public enum TakingType
    {
        NO_INFO(R.string.reminder_additional_info_none),
        BEFORE_DINNER(R.string.reminder_additional_info_before_dinner),
        TO_DINNER(R.string.reminder_additional_info_to_dinner),
        AFTER_DINNER(R.string.reminder_additional_info_after_dinner);

        private final int stringResource;

        TakingType(int stringResource)
        {
            this.stringResource = stringResource;
        }

        public int getStringResource()
        {
            return stringResource;
        }
    }

    /**
     * Stored by constant name. The pickers list the constants in this order.
     */
    public enum Unit
    {
        NONE(R.string.entities_reminder_unit_none),
        PIECE(R.string.entities_reminder_unit_piece),
        TABLET(R.string.entities_reminder_unit_tablet),
        CAPSULE(R.string.entities_reminder_unit_capsule),
        DROP(R.string.entities_reminder_unit_drop),
        MILLILITER(R.string.entities_reminder_unit_milliliter),
        PUFF(R.string.entities_reminder_unit_puff);

        private final int stringResource;

        Unit(int stringResource)
        {
            this.stringResource = stringResource;
        }

        public int getStringResource()
        {
            return stringResource;
        }
    }

    /**
     * A fixed serial version keeps earlier serialized instances readable after edits to the class.
     */
    private static final long serialVersionUID = 3279425640981357461L;

    public static final String TABLE_NAME = "reminderTime";

    public static final String CN_ID = "id";
    public static final String CN_REMINDER = "reminder_id";
    public static final String CN_TIME = "time";
    public static final String CN_TYPE = "type";
    public static final String CN_COUNT = "count";
    public static final String CN_UNIT = "unit";
    public static final String CN_TAKING_TYPE = "taking_type";

    @DatabaseField(columnName = CN_ID, generatedId = true)
    private int id;

    /**
     * Not auto-refreshed, so a loaded time holds a Reminder with only its id set.
     */
    @DatabaseField(columnName = CN_REMINDER, foreign = true)
    private Reminder reminder;

    /**
     * May be null before the user picks a time; only hour and minute are used when sorting.
     */
    @DatabaseField(columnName = CN_TIME)
    private Date time;

    /**
     * getTitleStringRes and the default, minimum and maximum getters all read through this field,
     * so they throw NullPointerException while it is null.
     */
    @DatabaseField(columnName = CN_TYPE, dataType = DataType.ENUM_STRING)
    private Type type;

    /**
     * A new time means one piece with no taking hint until changed; a double lets doses such as
     * 0.5 be stored.
     */
    @DatabaseField(columnName = CN_COUNT)
    private double count = 1.0;

    @DatabaseField(columnName = CN_UNIT, dataType = DataType.ENUM_STRING)
    private Unit unit = Unit.PIECE;

    @DatabaseField(columnName = CN_TAKING_TYPE, dataType = DataType.ENUM_STRING)
    private TakingType takingType = TakingType.NO_INFO;

    public ReminderTime()
    {
    }

    /**
     * Returns the first time of the given type, or null when the list has none.
     */
    public static ReminderTime getReminderTimeByType(List<ReminderTime> reminderTimes, Type type)
    {
        // Linear scan that returns the first match, so a second entry of the same type is never
        // returned; a null list throws.
        for (ReminderTime reminderTime : reminderTimes)
        {
            if (reminderTime.getType() == type)
            {
                return reminderTime;
            }
        }
        return null;
    }

    /**
     * A new, unsaved time with the same values and no reminder.
     */
    public ReminderTime copy()
    {
        // Leaves id 0 and reminder null so saving inserts a new row; the Date instance itself is
        // shared with the source, not duplicated.
        ReminderTime copy = new ReminderTime();
        copy.time = time;
        copy.type = type;
        copy.count = count;
        copy.unit = unit;
        copy.takingType = takingType;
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

    public Date getTime()
    {
        return time;
    }

    public void setTime(Date time)
    {
        this.time = time;
    }

    public Type getType()
    {
        return type;
    }

    public void setType(Type type)
    {
        this.type = type;
    }

    public double getCount()
    {
        return count;
    }

    public void setCount(double count)
    {
        this.count = count;
    }

    public Unit getUnit()
    {
        return unit;
    }

    public void setUnit(Unit unit)
    {
        this.unit = unit;
    }

    public TakingType getTakingType()
    {
        return takingType;
    }

    public void setTakingType(TakingType takingType)
    {
        this.takingType = takingType;
    }

    /**
     * Resolves through the slot type, so every instance of one type returns the same resource.
     */
    public int getTitleStringRes()
    {
        return type.titleStringRes;
    }

    public Timepoint getDefaultTime()
    {
        return type.defaultTime;
    }

    public Timepoint getMinTime()
    {
        return type.minTime;
    }

    public Timepoint getMaxTime()
    {
        return type.maxTime;
    }

    /**
     * Orders by time of day only, so the date part of the stored time does not matter. Times not
     * set yet go last.
     */
    @Override
    public int compareTo(ReminderTime another)
    {
        // Null times sort last: null against 08:00 gives 1, 08:00 against null gives -1, two nulls
        // give 0.
        if (time == null || another.time == null)
        {
            return time == another.time ? 0 : (time == null ? 1 : -1);
        }
        // Dropping the date part means 07:30 sorts before 08:00 even when the 07:30 Date falls on
        // a later day; fields are read in the default time zone.
        return LocalTime.fromDateFields(time).compareTo(LocalTime.fromDateFields(another.time));
    }
}
