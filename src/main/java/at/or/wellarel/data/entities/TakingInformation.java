package at.or.wellarel.data.entities;

import at.or.wellarel.util.DateUtil;

import java.util.Date;

import org.joda.time.LocalDate;

/**
 * One due taking of a medicine, not stored. The date carries the day of the taking and the time
 * of day of its reminder time, to the minute.
 */
public class TakingInformation implements Comparable<TakingInformation>
{
    private final Date date;
    private final MedicineDetail medicine;
    private final ReminderTime reminderTime;
    private final String hint;
    private final boolean notificationActive;

    private MedicationIntake intake;

    public TakingInformation(Date date, Reminder reminder, ReminderTime reminderTime)
    {
        this(date, reminder.getMedicine(), reminderTime, reminder.getHint(), reminder.isEnabled());
    }

    /**
     * A time without a time of day keeps the given date as it is. A null hint becomes "".
     */
    public TakingInformation(Date date, MedicineDetail medicine, ReminderTime reminderTime, String hint, boolean notificationActive)
    {
        Date time = reminderTime.getTime();
        this.date = time == null ? date : DateUtil.getTime(date, DateUtil.getHourOfDay(time), DateUtil.getMinute(time));
        this.medicine = medicine;
        this.reminderTime = reminderTime;
        this.hint = hint == null ? "" : hint;
        this.notificationActive = notificationActive;
    }

    public Date getDate()
    {
        return date;
    }

    public MedicineDetail getMedicine()
    {
        return medicine;
    }

    public ReminderTime getReminderTime()
    {
        return reminderTime;
    }

    public String getHint()
    {
        return hint;
    }

    /**
     * True when the reminder is enabled, so a notification is sent for this taking.
     */
    public boolean isNotificationActive()
    {
        return notificationActive;
    }

    public MedicationIntake getIntake()
    {
        return intake;
    }

    public void setIntake(MedicationIntake intake)
    {
        this.intake = intake;
    }

    /**
     * True when the taking is due today.
     */
    public boolean isActual()
    {
        return new LocalDate(date).isEqual(new LocalDate());
    }

    /**
     * An intake can be checked off for takings due today or earlier, not for later days.
     */
    public boolean isCheckboxTime()
    {
        return !new LocalDate(date).isAfter(new LocalDate());
    }

    /**
     * Earlier takings first.
     */
    @Override
    public int compareTo(TakingInformation another)
    {
        return date.compareTo(another.date);
    }
}
