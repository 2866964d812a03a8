/*
 * Maps a reminder row through ORMLite and works out which doses fall on a given day and when the
 * next one comes. Only id, type, medicine, hint, iteration, enabled flag and start and end dates
 * are columns. The interval, times, week days and calendar days are plain fields that hold only
 * what the setters put in, and every calculation reads them. getNextTakingInformation picks a path
 * by type. The pill path first looks for a later time on the same day through isMatching, then
 * walks forward by iteration using hasStarted, hasEnded and the membership tests.
 */
package at.or.wellarel.data.entities;

import at.or.wellarel.R;
import at.or.wellarel.util.DateUtil;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

@DatabaseTable(tableName = "reminder")
public class Reminder implements Serializable
{
    /**
     * Stored with ENUM_STRING, so a row holds the constant's name; renaming a constant breaks
     * existing rows, while the ordinal field below is never written.
     */
    public enum ReminderType
    {
        // @formatter:off
        REMINDER_PILL(0,R.string.reminder_pill), 
        REMINDER_BUY(1,R.string.reminder_buy);

        // @formatter:on
        private int ordinal;
        /**
         * String resource id for the label of this type.
         */
        private int value;

        private ReminderType(int ordinal, int value)
        {
            this.ordinal = ordinal;
            this.value = value;
        }

        public int getValue()
        {
            return this.value;
        }

        /**
         * Returns the number given in the constant list, a separate field from Enum.ordinal() even
         * though both count from zero here.
         */
        public int getOrdinal()
        {
            return this.ordinal;
        }
    }

    /**
     * Stored by name like ReminderType; the ordinal field is what getReminderIterationFromIndex
     * looks up.
     */
    public enum ReminderIteration
    {
        // @formatter:off
        ON_DEMAND(0,R.string.medication_plan_frequency_ondemand),
        DAILY(1,R.string.medication_plan_frequency_daily),
        WEEK_DAYS(2,R.string.medication_plan_frequency_week_days), 
        INTERVAL(3,R.string.medication_plan_frequency_interval), 
        CALENDAR_DAYS(4,R.string.medication_plan_frequency_calendar_days);
        // @formatter:on

        private int ordinal;
        private int value;

        private ReminderIteration(int ordinal, int value)
        {
            this.ordinal = ordinal;
            this.value = value;
        }

        public int getValue()
        {
            return this.value;
        }

        public int getOrdinal()
        {
            return this.ordinal;
        }

        /**
         * Linear search over the custom ordinals, so index 3 gives INTERVAL and any index outside
         * 0 to 4 gives null.
         */
        public static ReminderIteration getReminderIterationFromIndex(int index)
        {
            ReminderIteration[] values = ReminderIteration.values();
            for (ReminderIteration iteration : values)
            {
                if (iteration.getOrdinal() == index)
                {
                    return iteration;
                }
            }
            return null;
        }
    }

    private static final long serialVersionUID = -7091378757385500646L;

    /**
     * Column names shared by the field annotations below, so a query built from these constants
     * names the same columns.
     */
    public static final String CN_ID = "id";
    public static final String CN_MEDICINE = "medicine_id";
    public static final String CN_HINT = "hint";
    public static final String CN_REMINDER_TYPE = "type";
    public static final String CN_ITERATION = "iteration";
    public static final String CN_START_DATE = "start_date";
    public static final String CN_END_DATE = "end_date";
    public static final String CN_ENABLED = "enabled";

    /**
     * Filled by ORMLite on insert; stays 0 on an object that has not been stored.
     */
    @DatabaseField(columnName = CN_ID, generatedId = true)
    private int id;

    @DatabaseField(columnName = CN_REMINDER_TYPE, dataType = DataType.ENUM_STRING)
    private ReminderType type;

    /**
     * Loading a reminder also loads its medicine, and ORMLite follows further auto-refreshed
     * foreign fields to at most three levels.
     */
    @DatabaseField(columnName = CN_MEDICINE, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3)
    private MedicineDetail medicine;

    @DatabaseField(columnName = CN_HINT)
    private String hint;

    @DatabaseField(columnName = CN_ITERATION, dataType = DataType.ENUM_STRING)
    private ReminderIteration iteration;

    @DatabaseField(columnName = CN_ENABLED)
    private boolean enabled;

    /**
     * Every iteration other than CALENDAR_DAYS needs this set, since hasStarted compares against
     * it.
     */
    @DatabaseField(columnName = CN_START_DATE, canBeNull = true)
    private Date startDate;

    /**
     * A null end date means hasEnded never reports the reminder as finished.
     */
    @DatabaseField(columnName = CN_END_DATE, canBeNull = true)
    private Date endDate;

    /**
     * Not annotated, so ORMLite neither stores nor loads these four; they must be set after a
     * query before any next-date or per-day lookup.
     */
    private ReminderInterval reminderInterval = null;
    private ArrayList<ReminderTime> reminderTimes = new ArrayList<ReminderTime>();
    private ArrayList<ReminderWeekDays> reminderWeekDays = new ArrayList<ReminderWeekDays>();
    private ArrayList<ReminderCalendarDays> reminderCalendarDays = new ArrayList<ReminderCalendarDays>();

    public Reminder()
    {
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public ReminderType getType()
    {
        return type;
    }

    public void setType(ReminderType type)
    {
        this.type = type;
    }

    public MedicineDetail getMedicine()
    {
        return medicine;
    }

    public void setMedicine(MedicineDetail medicine)
    {
        this.medicine = medicine;
    }

    public ReminderIteration getIteration()
    {
        return iteration;
    }

    public void setIteration(ReminderIteration iteration)
    {
        this.iteration = iteration;
    }

    public Date getStartDate()
    {
        return startDate;
    }

    public void setStartDate(Date start)
    {
        this.startDate = start;
    }

    public Date getEndDate()
    {
        return endDate;
    }

    public void setEndDate(Date end)
    {
        this.endDate = end;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public String getHint()
    {
        return hint;
    }

    public void setHint(String hint)
    {
        this.hint = hint;
    }

    /**
     * Keeps the caller's list itself, so later sorting here reorders that list too.
     */
    public void setReminderTimes(ArrayList<ReminderTime> times)
    {
        reminderTimes = times;
    }

    /**
     * Returns the live list; getEarliestReminderTime and getNextReminderTime sort it in place.
     */
    public List<ReminderTime> getReminderTimes()
    {
        return reminderTimes;
    }

    public List<ReminderWeekDays> getReminderWeekDays()
    {
        return reminderWeekDays;
    }

    public List<ReminderCalendarDays> getReminderCalendarDays()
    {
        return reminderCalendarDays;
    }

    public ReminderInterval getReminderInterval()
    {
        return this.reminderInterval;
    }

    public void setReminderWeekDays(ArrayList<ReminderWeekDays> days)
    {
        reminderWeekDays = days;
    }

    /**
     * Clears and refills the list already held rather than replacing it, so a list passed earlier
     * to the ArrayList overload changes too.
     */
    public void setReminderTimes(ReminderTime[] times)
    {
        List<ReminderTime> t = Arrays.asList(times);
        reminderTimes.clear();
        reminderTimes.addAll(t);
    }

    /**
     * Wraps each day in a new ReminderWeekDays, replacing all earlier entries; duplicate days are
     * kept as separate entries.
     */
    public void setReminderWeekDays(ReminderWeekDays.Day[] days)
    {
        reminderWeekDays.clear();
        for (ReminderWeekDays.Day day : days)
        {
            ReminderWeekDays reminderDay = new ReminderWeekDays();
            reminderDay.setDay(day);
            reminderWeekDays.add(reminderDay);
        }
    }

    public void setReminderCalendarDays(ArrayList<ReminderCalendarDays> days)
    {
        reminderCalendarDays = days;
    }

    /**
     * Same clear-and-refill as for week days, one ReminderCalendarDays per date, in array order.
     */
    public void setReminderCalendarDays(Date[] days)
    {
        reminderCalendarDays.clear();
        for (Date day : days)
        {
            ReminderCalendarDays reminderDay = new ReminderCalendarDays();
            reminderDay.setDate(day);
            reminderCalendarDays.add(reminderDay);
        }
    }

    public void setReminderInterval(ReminderInterval interval)
    {
        this.reminderInterval = interval;
    }

    /**
     * Type must be set; a switch on a null enum throws NullPointerException.
     */
    public TakingInformation getNextTakingInformation(Date date, boolean ignoreDisabled)
    {
        TakingInformation takingInformation = null;
        switch (getType())
        {
            case REMINDER_PILL:
                takingInformation = this.getNextTakingInformationForPillReminder(date, ignoreDisabled);
                break;
            case REMINDER_BUY:
                takingInformation = this.getNextTakingInformationForBuyReminder(date, ignoreDisabled);
                break;
            default:
                break;
        }
        return takingInformation;
    }

    /**
     * A disabled reminder gives null here whatever ignoreDisabled says. The next time is the first
     * step of takingDuration days from the start date, at the first stored time, that is not
     * before the given moment.
     */
    public TakingInformation getNextTakingInformationForBuyReminder(Date date, boolean ignoreDisabled)
    {
        LocalDateTime currentDateTime = new LocalDateTime(date);

        if (!this.isEnabled())
        {
            return null;
        }
        // Needs at least one time, an interval and a positive taking duration, or there is nothing
        // to step by.
        List<ReminderTime> reminderTimes = this.getReminderTimes();
        if (reminderTimes == null || reminderTimes.isEmpty())
        {
            return null;
        }
        ReminderInterval interval = this.getReminderInterval();
        if (interval == null)
        {
            return null;
        }
        int days = interval.getTakingDuration();
        // Ohne positiven Abstand kämen die Schleifen nie weiter
        if (days <= 0)
        {
            return null;
        }

        // Example with a step of 4 days and a start 10 days ago: the loop visits start+4 and
        // start+8, stops at start+12 (two days ahead) and keeps it.
        LocalDate periodStart = new LocalDate(this.getStartDate());
        while (periodStart.isBefore(currentDateTime.toLocalDate()))
        {
            periodStart = periodStart.plusDays(days);
        }
        // Built from the current clock and then given periodStart's date; seconds and millis are
        // zeroed on the next line.
        LocalDateTime nextOccurance = new LocalDateTime().withDate(periodStart.getYear(), periodStart.getMonthOfYear(), periodStart.getDayOfMonth());
        // Uses the first entry in list order, not the earliest by sorting.
        LocalTime time = LocalTime.fromDateFields(reminderTimes.get(0).getTime());
        nextOccurance = nextOccurance.withTime(time.getHourOfDay(), time.getMinuteOfHour(), 0, 0);
        // Example: periodStart is today, the time is 08:00 and the given moment is 09:30, so one
        // step moves it to today+4 at 08:00.
        while (nextOccurance.isBefore(currentDateTime))
        {
            nextOccurance = nextOccurance.plusDays(days);
        }
        // If the result still lies before the start instant, the date is pinned to the start date
        // and the time of day is kept.
        if (!this.hasStarted(nextOccurance.toDate()))
        {
            LocalDate start = new LocalDate(this.getStartDate());
            nextOccurance = nextOccurance.withDate(start.getYear(), start.getMonthOfYear(), start.getDayOfMonth());
        }
        return new TakingInformation(nextOccurance.toDate(), this, reminderTimes.get(0));
    }

    /**
     * Returns the next dose: first a later time on the same day if that day matches, otherwise the
     * earliest time on the next matching day. Returns null when none is found.
     */
    private TakingInformation getNextTakingInformationForPillReminder(Date date, boolean ignoreDisabled)
    {
        if (date == null)
        {
            return null;
        }

        // 0.) Angelegt? Gestartet? Beendet?
        if (ignoreDisabled && !this.isEnabled())
        {
            return null;
        }

        // Checked by calendar day, so the end date itself is still active.
        if (hasEnded(date))
        {
            return null;
        }

        // Gibt es überhaupt Zeiten?
        if (this.getReminderTimes().isEmpty())
        {
            return null;
        }

        // 1.) Ist die Erinnerung für das angegebene Datum noch einmal vorhanden?
        if (isMatching(date, ignoreDisabled))
        {
            // Only a time strictly later than the given hour and minute counts, and the result
            // keeps the given date with its own clock time.
            ReminderTime nextReminderTime = getNextReminderTime(date);
            if (nextReminderTime != null)
            {
                return new TakingInformation(date, this, nextReminderTime);
            }
        }

        // 2.) Wann ist ein nächstes Reminder vorgesehen?
        LocalDate nextDate = new LocalDate(date);
        // ON_DEMAND has no schedule and falls through to null.
        switch (getIteration())
        {
            case ON_DEMAND:
                // Nichts zu tun.
                break;
            case DAILY:
            {
                // Before the start, the next day is the start date itself; otherwise it is the day
                // after the given one.
                if (hasStarted(date))
                {
                    nextDate = nextDate.plusDays(1);
                }
                else
                {
                    nextDate = LocalDate.fromDateFields(this.getStartDate());
                }
                if (hasEnded(nextDate.toDate()))
                {
                    break;
                }
                ReminderTime nextTakingTime = getEarliestReminderTime();
                if (nextTakingTime == null)
                {
                    break;
                }
                return new TakingInformation(nextDate.toDate(), this, nextTakingTime);
            }
            case CALENDAR_DAYS:
            {
                // Sorts the reminder's own list in place by ReminderCalendarDays' natural order,
                // then returns the first entry in that order whose day is strictly after the given
                // day.
                List<ReminderCalendarDays> calendarDays = this.getReminderCalendarDays();
                Collections.sort(calendarDays);
                LocalDate currentDate = new LocalDate(date);
                for (ReminderCalendarDays calendarDay : calendarDays)
                {
                    LocalDate nextCalendarTakingDate = LocalDate.fromDateFields(calendarDay.getDate());
                    if (nextCalendarTakingDate.isAfter(currentDate))
                    {
                        ReminderTime nextTakingTime = getEarliestReminderTime();
                        if (nextTakingTime != null)
                        {
                            return new TakingInformation(nextCalendarTakingDate.toDate(), this, nextTakingTime);
                        }
                    }
                }
                break;
            }
            case WEEK_DAYS:
            {
                List<ReminderWeekDays> weekDays = this.getReminderWeekDays();
                if (weekDays.isEmpty())
                {
                    break;
                }
                // +1 für den Fall, dass man zum ersten Mal an diesem Wochentag
                // einnehmen sollte
                if (!hasStarted(nextDate.toDate()))
                {
                    // Example: start is three days ahead, so nextDate becomes two days ahead and
                    // the first pass of the loop tests the start day.
                    nextDate = new LocalDate(this.startDate).minusDays(1);
                }

                // Seven steps cover every weekday once, so a non-empty set always gets a hit
                // unless the end date comes first.
                for (int x = 0; x < 7; x++)
                {
                    nextDate = nextDate.plusDays(1);

                    // Reaching the end date ends the search with null instead of trying later
                    // days.
                    if (hasEnded(nextDate.toDate()))
                    {
                        return null;
                    }

                    if (inWeekDays(nextDate.toDate()))
                    {
                        ReminderTime nextTakingTime = getEarliestReminderTime();
                        if (nextTakingTime != null)
                        {
                            return new TakingInformation(nextDate.toDate(), this, nextTakingTime);
                        }
                    }
                }
                break;
            }
            case INTERVAL:
            {
                ReminderInterval interval = this.getReminderInterval();
                if (interval == null)
                {
                    break;
                }
                int takingDuration = interval.getTakingDuration();
                if (takingDuration == 0)
                {
                    break;
                }
                int pauseDuration = interval.getPauseDuration();
                // One full cycle; scanning this many days from any start finds a taking day if one
                // exists before the end.
                int totalDays = takingDuration + pauseDuration;

                // +1 für den Fall, dass man zum ersten Mal an diesem Intervall
                // einnehmen sollte
                if (!hasStarted(nextDate.toDate()))
                {
                    nextDate = new LocalDate(this.startDate).minusDays(1);
                }
                // Example with 21 taking and 7 pause days: the loop scans up to 28 days and stops
                // at the first day inInterval accepts.
                for (int x = 0; x < totalDays; x++)
                {
                    nextDate = nextDate.plusDays(1);

                    if (hasEnded(nextDate.toDate()))
                    {
                        return null;
                    }

                    if (inInterval(nextDate.toDate()))
                    {
                        ReminderTime nextTakingTime = getEarliestReminderTime();
                        if (nextTakingTime != null)
                        {
                            return new TakingInformation(nextDate.toDate(), this, nextTakingTime);
                        }
                    }
                }
                break;
            }
        }
        // Reached for ON_DEMAND and whenever a case breaks without a hit.
        return null;
    }

    /**
     * Sorts the shared list in place and returns its first entry, so the earliest depends on
     * ReminderTime's natural order.
     */
    private ReminderTime getEarliestReminderTime()
    {
        List<ReminderTime> reminderTimes = getReminderTimes();
        if (reminderTimes == null)
        {
            return null;
        }
        if (reminderTimes.isEmpty())
        {
            return null;
        }
        Collections.sort(reminderTimes);
        return reminderTimes.get(0);
    }

    /**
     * Returns the first time in sorted order whose hour and minute lie strictly after those of
     * date; entries with a null time are skipped.
     */
    private ReminderTime getNextReminderTime(Date date)
    {
        List<ReminderTime> reminderTimes = getReminderTimes();
        if (reminderTimes == null)
        {
            return null;
        }
        Collections.sort(reminderTimes);

        int hour = DateUtil.getHourOfDay(date);
        int minute = DateUtil.getMinute(date);

        for (ReminderTime reminderTime : reminderTimes)
        {
            Date t = reminderTime.getTime();
            if (t == null)
            {
                continue;
            }
            int h = DateUtil.getHourOfDay(t);
            int m = DateUtil.getMinute(t);

            // Example: at 08:30 with 08:00, 08:30 and 12:00 stored, 08:00 and 08:30 fail and 12:00
            // is returned.
            if (h > hour)
            {
                return reminderTime;
            }
            else if (h == hour && m > minute)
            {
                return reminderTime;
            }
        }
        return null;
    }

    /**
     * Returns one entry per stored time when the day matches, and an empty list otherwise, never
     * null.
     */
    public List<TakingInformation> getTakingInformationForDate(Date date, boolean ignoreDisabled)
    {
        List<TakingInformation> takingInformations = new ArrayList<TakingInformation>();
        if (!isMatching(date, ignoreDisabled))
        {
            return takingInformations;
        }

        takingInformations = getTakingInformationFromTimes(date);
        return takingInformations;
    }

    /**
     * A day matches when the reminder is active on it and its iteration selects it; ON_DEMAND
     * never matches.
     */
    private boolean isMatching(Date date, boolean ignoreDisabled)
    {
        if (date == null)
        {
            return false;
        }
        if (ignoreDisabled && !isEnabled())
        {
            return false;
        }
        // 0.) Angelegt? Gestartet? Beendet?
        ReminderIteration iteration = this.getIteration();
        // Calendar-day reminders skip the start and end checks, since hasStarted and hasEnded
        // treat them as always running.
        if (iteration != ReminderIteration.CALENDAR_DAYS)
        {
            if (!hasStarted(date))
            {
                return false;
            }
            if (hasEnded(date))
            {
                return false;
            }
        }

        // 1.) Trifft die Iteration auf den aktuellen Zeitpunkt zu?
        switch (iteration)
        {
            case ON_DEMAND:
                return false;
            case DAILY:
                break;
            case CALENDAR_DAYS:
                if (!inCalendarDays(date))
                {
                    return false;
                }
                break;
            case WEEK_DAYS:
                if (!inWeekDays(date))
                {
                    return false;
                }
                break;
            case INTERVAL:
                if (!inInterval(date))
                {
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Takes the day count from the start modulo the cycle length; a remainder below takingDuration
     * is a taking day.
     */
    private boolean inInterval(Date date)
    {
        if (date == null)
        {
            return false;
        }
        int diffDays = DateUtil.getDaysBetween(startDate, date);
        ReminderInterval interval = this.getReminderInterval();
        if (interval == null)
        {
            return false;
        }
        int takingDuration = interval.getTakingDuration();
        if (takingDuration == 0)
        {
            return false;
        }
        int pauseDuration = interval.getPauseDuration();
        int totalDays = takingDuration + pauseDuration;
        // Example with 21 taking and 7 pause days: day 20 gives 20, inside; day 21 gives 21, a
        // pause; day 28 gives 0, inside again.
        int modulo = diffDays % totalDays;
        return modulo < takingDuration;
    }

    private boolean inCalendarDays(Date date)
    {
        if (date == null)
        {
            return false;
        }
        // Compares day, month and year only, so the time of day on either side is ignored.
        int day = DateUtil.getDayOfMonth(date);
        int month = DateUtil.getMonth(date);
        int year = DateUtil.getYear(date);

        Collection<ReminderCalendarDays> reminderDays = this.getReminderCalendarDays();
        if (reminderDays == null)
        {
            return false;
        }
        for (ReminderCalendarDays reminderDay : reminderDays)
        {
            Date dat = reminderDay.getDate();
            int d = DateUtil.getDayOfMonth(dat);
            int m = DateUtil.getMonth(dat);
            int y = DateUtil.getYear(dat);
            if (day == d && month == m && year == y)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any stored day, converted through toCalendarDayOfWeek, equals DateUtil's
     * day-of-week number for the date.
     */
    private boolean inWeekDays(Date date)
    {
        if (date == null)
        {
            return false;
        }
        int dayInWeek = DateUtil.getDayOfWeek(date);

        Collection<ReminderWeekDays> days = this.getReminderWeekDays();
        if (days == null)
        {
            return false;
        }
        for (ReminderWeekDays reminderDay : days)
        {
            ReminderWeekDays.Day day = reminderDay.getDay();
            if (day.toCalendarDayOfWeek() == dayInWeek)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Each entry takes the medicine, hint and enabled flag as they are at call time.
     */
    private List<TakingInformation> getTakingInformationFromTimes(Date date)
    {
        List<TakingInformation> takingInformations = new ArrayList<TakingInformation>();

        for (ReminderTime reminderTime : getReminderTimes())
        {
            takingInformations.add(new TakingInformation(date, medicine, reminderTime, getHint(), enabled));
        }
        return takingInformations;
    }

    /**
     * CALENDAR_DAYS never ends; for the rest, only a day strictly after the end day counts as
     * ended.
     */
    private boolean hasEnded(Date date)
    {
        ReminderIteration iteration = this.getIteration();
        if (iteration == ReminderIteration.CALENDAR_DAYS)
        {
            return false;
        }
        if (endDate == null)
        {
            return false;
        }
        LocalDate currentDate = LocalDate.fromDateFields(date);
        return currentDate.isAfter(LocalDate.fromDateFields(this.getEndDate()));
    }

    /**
     * Unlike hasEnded this compares full instants, so a moment on the start day but before
     * startDate's clock time is not yet started.
     */
    private boolean hasStarted(Date date)
    {
        ReminderIteration iteration = this.getIteration();
        if (iteration == ReminderIteration.CALENDAR_DAYS)
        {
            return true;
        }
        return !date.before(this.startDate);
    }
}
