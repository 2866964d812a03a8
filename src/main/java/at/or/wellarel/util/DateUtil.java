/*
 * Formats dates and does date arithmetic on java.util.Date and Calendar values. Six formatters are
 * built lazily on first use and kept in static fields, so all callers share one object per
 * pattern; the remaining formatting methods build a fresh formatter on each call. Date parts are
 * read by turning a Date into a Calendar in the default time zone, and the midnight and hour
 * setters are the steps that day counting relies on.
 */
package at.or.wellarel.util;

import at.or.wellarel.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
    /**
     * Each cached formatter is null until its getter first runs; a caller that changes a returned
     * instance, such as its time zone, changes it for every later caller.
     */
    private static SimpleDateFormat mDateFormat, mDateFormatBirthday;
    private static SimpleDateFormat mDateFormatReminder, mDateFormatReminderShort;
    private static DateFormat mTimeFormatter;
    private static DateFormat mDateFormatter;

    public static SimpleDateFormat getDateFormat() {
        if (mDateFormat == null) {
            // The quotes make T and Z literal text, so it is the UTC zone set next that makes
            // output agree with the Z suffix; the other cached formatters use the default zone.
            mDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            mDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        return mDateFormat;
    }

    public static SimpleDateFormat getDateFormatReminder() {
        if (mDateFormatReminder == null) {
            mDateFormatReminder = new SimpleDateFormat("EEEE, dd.MM.yyyy HH:mm");
        }
        return mDateFormatReminder;
    }

    public static SimpleDateFormat getDateFormatReminderShort() {
        if (mDateFormatReminderShort == null) {
            mDateFormatReminderShort = new SimpleDateFormat("EE, dd.MM.yyyy HH:mm");
        }
        return mDateFormatReminderShort;
    }

    public static SimpleDateFormat getDateFormatBirthday() {
        if (mDateFormatBirthday == null) {
            mDateFormatBirthday = new SimpleDateFormat("dd.MM.yyyy");
        }
        return mDateFormatBirthday;
    }

    public static DateFormat getTimeFormatter() {
        if (mTimeFormatter == null) {
            mTimeFormatter = new SimpleDateFormat("HH:mm");
        }

        return mTimeFormatter;
    }

    public static DateFormat getDateFormatter() {
        if (mDateFormatter == null) {
            mDateFormatter = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        }

        return mDateFormatter;
    }

    public static String dateToDayString(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE");
        // EEE gives the short weekday name in the default locale, which is then upper-cased.
        return simpleDateFormat.format(date).toUpperCase();
    }

    public static Calendar dateToMidnight(Calendar calendar) {
        // Changes the given calendar in place and returns that same object, so the caller's
        // calendar loses its time of day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static boolean timeEquals(Date first, Date second) {
        if (first != null && second != null) {
            // Only hour and minute in the default zone are compared, so 09:30:59 on one day equals
            // 09:30:00 on another; a null on either side gives false.
            if (DateUtil.getHourOfDay(first) != DateUtil.getHourOfDay(second))
                return false;
            if (DateUtil.getMinute(first) == DateUtil.getMinute(second))
                return true;
        }
        return false;
    }

    public static Date dateToMidnight(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        return dateToMidnight(calendar).getTime();
    }

    public static Calendar dateToCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        return calendar;
    }

    public static int getYear(Date date) {
        return dateToCalendar(date).get(Calendar.YEAR);
    }

    public static int getMonth(Date date) {
        return dateToCalendar(date).get(Calendar.MONTH);
    }

    public static int getDayOfMonth(Date date) {
        return dateToCalendar(date).get(Calendar.DAY_OF_MONTH);
    }

    public static int getDayOfWeek(Date date) {
        return dateToCalendar(date).get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Order of the arguments does not matter. The result is rounded to whole days. Two midnights three days
     * apart give 259200000 / 86400000 = 3.
     */
    public static int getDaysBetween(Date date1, Date date2) {
        date1 = dateToMidnight(date1);
        date2 = dateToMidnight(date2);

        long difference = Math.abs(date1.getTime() - date2.getTime());
        // Rounding keeps the count right when a daylight-saving switch makes a day 23 hours long:
        // 255600000 ms is 2.96 days and rounds to 3.
        return (int) Math.round(difference / 86400000d);
    }

    public static int getHourOfDay(Date date) {
        return dateToCalendar(date).get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(Date date) {
        return dateToCalendar(date).get(Calendar.MINUTE);
    }

    public static String getFullMonthNameFromDate(Date date) {
        // Four or more M letters give the full month name in the default locale, followed by the
        // year.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMMMM yyyy");
        return simpleDateFormat.format(date);
    }

    public static boolean calendarEntryInPast(Date calendarEntry) {
        // True only when the entry is strictly before the current instant; an entry equal to now
        // is not past.
        return new Date().after(calendarEntry);
    }

    public static long getMillisInMonth() {
        // 2628000000 ms divided by 86400000 is about 30.42 days, which millisToDays reports as 30.
        return 2628000000L;
    }

    public static int millisToDays(long millis) {
        // Integer division truncates, so 1.9 days of milliseconds gives 1.
        return (int) (millis / 86400000L);
    }

    public static String getCalendarFormattedDateAndTime(Calendar calendar) {
        return getDateFormatReminder().format(calendar.getTime());
    }

    public static Date toDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Month is zero-based as in Calendar, so 0 is January; hour, minute, second and
        // millisecond keep the current time from getInstance.
        calendar.set(year, month, day);

        return calendar.getTime();
    }

    public static String dateToString(Date date) {
        if (date == null) {
            // A null date shows as a dash instead of throwing.
            return "-";
        }

        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");

        return formatter.format(date);
    }

    public static int getWeekOfDayStringRes(Date date) {
        int weekdayRes = -1;
        switch (getDayOfWeek(date)) {
            case Calendar.MONDAY:
                weekdayRes = R.string.medication_plan_week_days_monday;
                break;
            case Calendar.TUESDAY:
                weekdayRes = R.string.medication_plan_week_days_tuesday;
                break;

            case Calendar.WEDNESDAY:
                weekdayRes = R.string.medication_plan_week_days_wednesday;
                break;

            case Calendar.THURSDAY:
                weekdayRes = R.string.medication_plan_week_days_thursday;
                break;

            case Calendar.FRIDAY:
                weekdayRes = R.string.medication_plan_week_days_friday;
                break;

            case Calendar.SATURDAY:
                weekdayRes = R.string.medication_plan_week_days_saturday;
                break;

            case Calendar.SUNDAY:
                weekdayRes = R.string.medication_plan_week_days_sunday;
                break;
        }

        return weekdayRes;
    }

    public static Date getTime(Date date, int hour, int minute) {
        // Keeps the calendar day of the given Date and sets its time to hour:minute:00.000 in the
        // default zone; the passed Date is not changed.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Calendar setHourOfCalendar(Calendar calendar, int hour) {
        // Mutates and returns the passed calendar, moving it to the start of the hour, e.g. 14
        // gives 14:00:00.000 on the same day.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
