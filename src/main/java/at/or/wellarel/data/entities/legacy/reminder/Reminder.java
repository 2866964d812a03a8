/*
 * Legacy medicine reminder that ORMLite reads from "reminder_old", with its times kept in a
 * separate table, and converted into the current Reminder entity. transformToV8Reminder drops buy
 * reminders and reminders whose end date has passed. It maps the old repeat kinds onto the new
 * iteration types and turns each old time into a new time through
 * ReminderTime.transformToV8ReminderTime. Times that land in an already used day slot move into
 * two custom slots. The dosage is merged with the custom notes of the times into one hint. The
 * times come from the eagerly loaded foreign collection, or from a temporary collection set by the
 * caller when that one is absent.
 */
package at.or.wellarel.data.entities.legacy.reminder;

import android.content.Context;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.MedicineDetail;
import at.or.wellarel.data.entities.ReminderInterval;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;

@DatabaseTable(tableName = "reminder_old")
@Deprecated
public class Reminder {

    /**
     * The explicit ordinal field is separate from the enum's built-in ordinal, and value holds a
     * string resource id, not a number to store.
     */
    public enum ReminderType {
        REMINDER_PILL(0, R.string.reminder_pill),
        REMINDER_BUY(1, R.string.reminder_buy);

        private int ordinal;
        private int value;

        private ReminderType(int ordinal, int value) {
            this.ordinal = ordinal;
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        public int getOrdinal() {
            return this.ordinal;
        }
    }

    /**
     * The iteration column uses ENUM_INTEGER, which stores each constant's declared position, so
     * reordering would change how stored rows are read.
     */
    public enum ReminderIteration {
        // DO NOT CHANGE THE ORDER OF THE VALUES OR THE VAULES OF THE ENUMS
        NEVER(0, R.string.reminder_iteration_never), DAILY(1, R.string.reminder_iteration_daily),
        EVERY_2nd_DAY(2, R.string.reminder_iteration_every_2nd_day),
        WEEKLY(3, R.string.reminder_iteration_weekly),
        MONTHLY(4, R.string.reminder_iteration_monthly);

        private int ordinal;
        private int value;

        private ReminderIteration(int ordinal, int value) {
            this.ordinal = ordinal;
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        public int getOrdinal() {
            return this.ordinal;
        }

        /**
         * Compares the localized display text of each constant with the given text and returns the
         * first match. It returns null when nothing matches, including when the text is null.
         */
        public static ReminderIteration getReminderIterationFromString(String iteration,
                                                                       Context context) {
            for (ReminderIteration reminderIteration : ReminderIteration.values()) {
                if (context.getString(reminderIteration.getValue()).equals(iteration)) {
                    return reminderIteration;
                }
            }
            return null;
        }

    }

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = "iteration", dataType = DataType.ENUM_INTEGER)
    private ReminderIteration iteration;

    @DatabaseField(columnName = "startDate", canBeNull = true)
    private Date startDate;

    @DatabaseField(columnName = "endDate", canBeNull = true)
    private Date endDate;

    @DatabaseField(canBeNull = true)
    private String dosage;

    @DatabaseField(canBeNull = true)
    @Deprecated
    private Date time;

    @DatabaseField(dataType = DataType.ENUM_INTEGER)
    private ReminderType type;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private MedicineDetail medicine;

    /**
     * Filled by ORMLite when the row is loaded; eager loading means the times are read together
     * with the reminder.
     */
    @ForeignCollectionField(eager = true)
    private ForeignCollection<ReminderTime> reminderTimes;

    /**
     * Not a database field; it stands in for the times of a reminder whose foreign collection was
     * never loaded.
     */
    private Collection<ReminderTime> tempReminderTimes;

    private boolean isChecked = false;

    public int getId() {
        return id;
    }

    public ReminderType getType() {
        return type;
    }

    public void setType(ReminderType type) {
        this.type = type;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public MedicineDetail getMedicine() {
        return medicine;
    }

    public void setMedicine(MedicineDetail medicine) {
        this.medicine = medicine;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public ReminderIteration getIteration() {
        return iteration;
    }

    public void setIteration(ReminderIteration iteration) {
        this.iteration = iteration;
    }

    public Date getStartDate() {
        return this.startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return this.endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * transformToV8Reminder copies the result into a new list, so one of the two sources must be
     * set before it runs.
     */
    public Collection<ReminderTime> getReminderTimes() {
        if (reminderTimes != null) {
            return reminderTimes;
        } else {
            return this.tempReminderTimes;
        }
    }

    public void setTempReminderTimes(Collection<ReminderTime> tempReminderTimes) {
        this.tempReminderTimes = tempReminderTimes;
    }

    /**
     * Compares calendar dates in the default time zone, so an end date of today has not ended yet.
     * A missing end date never ends.
     */
    private boolean hasEnded() {
        if (endDate != null) {
            return new LocalDate(endDate).isBefore(new LocalDate());
        }

        return false;
    }

    /**
     * Returns null for buy reminders and ended reminders; otherwise it builds an enabled pill
     * reminder with the same medicine, start date and end date.
     */
    public at.or.wellarel.data.entities.Reminder transformToV8Reminder() {
        if (getType() == ReminderType.REMINDER_BUY) {
            return null;
        } else {
            if (hasEnded()) return null;

            at.or.wellarel.data.entities.Reminder result = new at.or.wellarel.data.entities
                    .Reminder();

            result.setMedicine(getMedicine());
            result.setEnabled(true);

            result.setStartDate(getStartDate());
            result.setEndDate(getEndDate());

            result.setType(at.or.wellarel.data.entities.Reminder.ReminderType.REMINDER_PILL);

            // A missing iteration is handled as NEVER, so it becomes a one-off calendar-day
            // reminder.
            ReminderIteration iteration = getIteration();
            if (iteration == null) {
                iteration = ReminderIteration.NEVER;
            }
            switch (iteration) {
                case NEVER:
                    result.setIteration(at.or.wellarel.data.entities.Reminder.ReminderIteration
                            .CALENDAR_DAYS);
                    // The single calendar day is the legacy start date.
                    result.setReminderCalendarDays(new Date[]{startDate});
                    break;
                case DAILY:
                    result.setIteration(at.or.wellarel.data.entities.Reminder.ReminderIteration
                            .DAILY);
                    break;
                // Every-second-day, weekly and monthly all become INTERVAL and differ only in the
                // second ReminderInterval argument: 1, 6 and 30.
                case EVERY_2nd_DAY:
                    result.setIteration(at.or.wellarel.data.entities.Reminder.ReminderIteration
                            .INTERVAL);
                    result.setReminderInterval(new ReminderInterval(1, 1));
                    break;
                case WEEKLY:
                    result.setIteration(at.or.wellarel.data.entities.Reminder.ReminderIteration
                            .INTERVAL);
                    result.setReminderInterval(new ReminderInterval(1, 6));
                    break;
                case MONTHLY:
                    result.setIteration(at.or.wellarel.data.entities.Reminder.ReminderIteration
                            .INTERVAL);
                    result.setReminderInterval(new ReminderInterval(1, 30));
                    break;
            }

            List<ReminderTime> times = new ArrayList<>(getReminderTimes());

            ArrayList<at.or.wellarel.data.entities.ReminderTime> reminderTimeList = new ArrayList<>();

            // Custom notes of all times are joined with "; ", so notes "A" and "B" give "A; B",
            // and empty notes are left out.
            String extraData = "";

            for (ReminderTime time : times) {
                // getCustomAdditionalInfo never returns null, so length() is safe here. The note
                // is collected before the null check below, so a time that cannot be parsed still
                // adds its note.
                String customAdditionalInfo = time.getCustomAdditionalInfo();
                if (customAdditionalInfo.length() > 0) {
                    if (extraData.length() > 0) {
                        extraData += "; ";
                    }
                    extraData += customAdditionalInfo;
                }

                at.or.wellarel.data.entities.ReminderTime v8ReminderTime = time
                        .transformToV8ReminderTime();

                // times without a parseable time cannot be migrated
                if (v8ReminderTime == null) {
                    continue;
                }

                // The first time in a slot keeps that slot, the next conflicting one moves to
                // CUSTOM0 and the one after that to CUSTOM1. Any later one is dropped: four times
                // rounding to 07:00, 08:00, 09:00 and 10:00 give MORNING, CUSTOM0, CUSTOM1, and
                // the last is lost.
                if (!containsReminderTimeOfType(reminderTimeList, v8ReminderTime.getType())) {
                    reminderTimeList.add(v8ReminderTime);
                } else {
                    if (!containsReminderTimeOfType(reminderTimeList, at.or.wellarel.data
                            .entities.ReminderTime.Type.CUSTOM0)) {
                        v8ReminderTime.setType(at.or.wellarel.data.entities.ReminderTime.Type
                                .CUSTOM0);
                        reminderTimeList.add(v8ReminderTime);
                    } else if (!containsReminderTimeOfType(reminderTimeList, at.or.wellarel.data
                            .entities.ReminderTime.Type.CUSTOM1)) {
                        v8ReminderTime.setType(at.or.wellarel.data.entities.ReminderTime.Type
                                .CUSTOM1);
                        reminderTimeList.add(v8ReminderTime);
                    }
                }
            }

            // The separator goes in only when both parts are present: dosage "1" with notes "A; B"
            // gives "1; A; B", and a missing dosage gives just "A; B".
            String hint = getDosage() == null ? "" : getDosage();
            if (hint.length() > 0 && extraData.length() > 0) {
                hint += "; ";
            }
            hint += extraData;
            result.setHint(hint);
            result.setReminderTimes(reminderTimeList);

            return result;
        }
    }

    /**
     * A linear scan comparing enum constants by identity. It is used to find which day and custom
     * slots are already taken.
     */
    private boolean containsReminderTimeOfType(List<at.or.wellarel.data.entities
            .ReminderTime> times, at.or.wellarel.data.entities.ReminderTime.Type type) {
        for (at.or.wellarel.data.entities.ReminderTime reminderTime
                : times) {
            if (reminderTime.getType() == type) {
                return true;
            }
        }

        return false;
    }
}
