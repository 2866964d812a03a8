/*
 * Turns reminders stored in the database into exact wake-up alarms and cancels them again. Three
 * per-kind managers compute the next AlarmInfo for pill, buy and vaccination reminders.
 * scheduleAlarm turns each AlarmInfo into a broadcast to AlarmReceiver_ and registers it with
 * AlarmManager, and cancelAlarm rebuilds an equal PendingIntent to remove it. The full-reschedule
 * methods walk every profile from mDatabaseManager. Because alarms with the same type, profile
 * category and request code share one PendingIntent, scheduling again replaces the earlier alarm
 * instead of adding another.
 */
package at.or.wellarel.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.Reminder;
import at.or.wellarel.data.entities.SimpleVaccinationReminder;
import at.or.wellarel.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDateTime;

public class AlarmScheduler {
    private static final String LOG_TAG = "AlarmScheduler";
    /**
     * The payload is wrapped in its own Bundle under EXTRA_BUNDLE_DATA, and that bundle is stored
     * in the intent under this key.
     */
    public static final String EXTRA_BUNDLE = "bundle_extra";
    public static final String EXTRA_BUNDLE_DATA = "bundle_extra_data";

    /**
     * Each constant's name becomes the broadcast's MIME type, which AlarmReceiver compares
     * against. Renaming a constant makes alarms registered under the old name arrive with a type
     * the receiver ignores.
     */
    public enum AlarmType {
        REMINDER_MEDICINE_PILL,
        REMINDER_MEDICINE_BUY,
        REMINDER_VACCINATION
    }

    /**
     * The constructor sets none of these fields. mDatabaseManager is set by initDatabase, and any
     * method that uses a field while it is null throws NullPointerException.
     */
    PillReminderAlarmManager mPillReminderAlarmManager;

    DatabaseManager mDatabaseManager;

    BuyReminderAlarmManager mBuyReminderAlarmManager;

    VaccinationReminderAlarmManager mVaccinationAlarmManager;

    Context mApplicationContext;

    private Context mContext;

    protected void initDatabase() {
        mDatabaseManager = DatabaseManager.getInstance(mContext);
    }

    public AlarmScheduler(Context context) {
        mContext = context;
    }

    public void scheduleAlarm(AlarmInfo alarmInfo) {
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        Intent broadcastIntent = new Intent(mContext, AlarmReceiver_.class);
        // Type and category make the intent distinct per kind and profile. For example, pill
        // alarms for profile 3 and profile 4 with the same request code get separate
        // PendingIntents.
        broadcastIntent.setType(alarmInfo.getType().toString());
        broadcastIntent.addCategory(Integer.toString(alarmInfo.getProfileId()));

        Bundle bundle = new Bundle();
        // A null payload is allowed, and the receiver then reschedules all reminders of that kind.
        bundle.putSerializable(EXTRA_BUNDLE_DATA, alarmInfo.getData());
        broadcastIntent.putExtra(EXTRA_BUNDLE, bundle);

        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so
        // rescheduling moves the alarm and refreshes its payload.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, alarmInfo.getRequestCode(), broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Fires at the exact wall-clock time even while the device is idle. A trigger time in the
        // past fires immediately.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmInfo.getTimeInMillis(), pendingIntent);
    }

    public void cancelAlarm(AlarmInfo alarmInfo) {
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        Intent broadcastIntent = new Intent(mContext, AlarmReceiver_.class);
        broadcastIntent.setType(alarmInfo.getType().toString());
        broadcastIntent.addCategory(Integer.toString(alarmInfo.getProfileId()));

        // Extras are not compared when intents are matched, so callers can pass a time of 0 and a
        // null payload. Only type, category and request code must agree with the scheduled alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, alarmInfo.getRequestCode(), broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Each part catches its own SQLException, so a database error in one still lets the others
     * run.
     */
    public void scheduleReminders() {
        // Buy Reminders.
        scheduleBuyReminders();

        // Pill Reminders.
        schedulePillReminders();

        // Vaccination Reminders.
        scheduleVaccinations();
    }

    public void schedulePillReminders() {
        try {
            List<Profile> profiles = mDatabaseManager.queryProfiles();
            for (Profile profile : profiles) {
                // new LocalDateTime() is the current local time, the point from which the next
                // occurrence is computed.
                AlarmInfo alarmInfo = mPillReminderAlarmManager.getNextAlarmInfo(profile, new LocalDateTime());
                if (alarmInfo != null) {
                    Log.d("Schedule Reminder  for profile " + profile.getName() + " at " + new Date(alarmInfo.getTimeInMillis()).toString());
                    scheduleAlarm(alarmInfo);
                } else {
                    // With no next pill time, any existing pill alarm for the profile is cancelled
                    // so it does not fire.
                    cancelPillReminder(profile);
                }
            }
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(LOG_TAG, "Could not schedule pill reminders.", e);
        }
    }

    /**
     * Works like the loop body above but for one profile, without a database query.
     */
    public void schedulePillReminders(Profile profile) {
        AlarmInfo alarmInfo = mPillReminderAlarmManager.getNextAlarmInfo(profile, new LocalDateTime());
        if (alarmInfo != null) {
            Log.d("Schedule Reminder  for profile " + profile.getName() + " at " + new Date(alarmInfo.getTimeInMillis()).toString());
            scheduleAlarm(alarmInfo);
        } else {
            cancelPillReminder(profile);
        }
    }

    public void cancelPillReminders() {
        try {
            List<Profile> profiles = mDatabaseManager.queryProfiles();
            for (Profile profile : profiles) {
                cancelPillReminder(profile);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void cancelPillReminder(Profile profile) {
        // Only one pill reminder per profile is possible. Use the fixed pill request code.
        AlarmInfo alarmInfo = new AlarmInfo(profile.getId(), AlarmType.REMINDER_MEDICINE_PILL, PillReminderAlarmManager.REQUEST_CODE, 0, null);
        cancelAlarm(alarmInfo);
    }

    public void scheduleBuyReminders() {
        try {
            List<Profile> profiles = mDatabaseManager.queryProfiles();
            for (Profile profile : profiles) {
                List<AlarmInfo> alarmInfos = mBuyReminderAlarmManager.getNextAlarmInfos(profile, new LocalDateTime());
                // A null or empty list schedules nothing for that profile and leaves any existing
                // buy alarms in place.
                if (alarmInfos != null && !alarmInfos.isEmpty()) {
                    for (AlarmInfo alarmInfo : alarmInfos) {
                        Log.d("Schedule Buy Reminder  for profile " + profile.getName() + " at " + new Date(alarmInfo.getTimeInMillis()).toString());
                        scheduleAlarm(alarmInfo);
                    }
                }
            }
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(LOG_TAG, "Could not schedule buy reminders.", e);
        }
    }

    /**
     * Fills the reminder's interval and times from their own queries before scheduling. It returns
     * true even when no reminder has the id, and returns false only on a SQLException, which
     * AlarmReceiver answers with a full buy reschedule.
     */
    public boolean scheduleBuyReminder(int reminderId) {
        try {
            Reminder reminder = mDatabaseManager.queryReminder(reminderId);
            if (reminder != null) {
                reminder.setReminderInterval(mDatabaseManager.queryReminderIntervalForReminder(reminderId));
                reminder.setReminderTimes(new ArrayList<>(mDatabaseManager.queryReminderTimesForReminder(reminderId)));
                scheduleBuyReminder(reminder);
            }
            return true;
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(LOG_TAG, "Could not schedule buy reminder.", e);
            return false;
        }
    }

    public void scheduleBuyReminder(Reminder reminder) {
        AlarmInfo alarmInfo = mBuyReminderAlarmManager.getNextAlarmInfo(reminder, new LocalDateTime());
        if (alarmInfo != null) {
            scheduleAlarm(alarmInfo);
        } else {
            // With no next occurrence, the alarm registered for this reminder is removed.
            cancelBuyReminder(reminder);
        }
    }
    public void cancelBuyReminders(Profile profile) {
        List<Reminder> reminders = null;
        try {
            // A query failure is only logged and treated like an empty list, so nothing is
            // cancelled.
            reminders = mDatabaseManager.queryBuyRemindersForProfile(profile);
        } catch (SQLException e) {
            Log.e(e);
        }

        if (reminders == null)
            return;

        for (Reminder reminder : reminders) {
            cancelBuyReminder(reminder);
        }
    }

    public void cancelBuyReminder(Reminder reminder) {
        // Follows medicine, group and profile to get the profile id for the intent category. Any
        // null link along that chain throws NullPointerException.
        Profile profile = reminder.getMedicine().getMedicineGroup().getProfile();
        // The reminder id is the request code, so each buy reminder of a profile has its own
        // PendingIntent.
        AlarmInfo alarmInfo = new AlarmInfo(profile.getId(), AlarmType.REMINDER_MEDICINE_BUY, reminder.getId(), 0, null);
        cancelAlarm(alarmInfo);
    }

    public void scheduleVaccinations() {
        try {
            List<Profile> profiles = mDatabaseManager.queryProfiles();
            for (Profile profile : profiles) {
                List<AlarmInfo> alarmInfos = mVaccinationAlarmManager.getNextAlarmInfos(profile, new LocalDateTime());
                if (alarmInfos != null && !alarmInfos.isEmpty()) {
                    for (AlarmInfo alarmInfo : alarmInfos) {
                        Log.d("Schedule Vaccination Reminder  for profile " + profile.getName() + " at " + new Date(alarmInfo.getTimeInMillis()).toString());
                        scheduleAlarm(alarmInfo);
                    }
                }
            }
        } catch (SQLException e) {
            Log.e(LOG_TAG, "Could not schedule vaccination reminders.", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void scheduleVaccination(SimpleVaccinationReminder vaccinationReminder) {
        AlarmInfo alarmInfo = mVaccinationAlarmManager.getNextAlarmInfo(vaccinationReminder, new LocalDateTime());
        // Unlike the pill and buy cases, a null result cancels nothing; no alarm is registered.
        if (alarmInfo != null) {
            scheduleAlarm(alarmInfo);
        }
    }

    public void cancelVaccinationReminders(Profile profile) {
        List<SimpleVaccinationReminder> reminders = null;
        try {
            reminders = mDatabaseManager.querySimpleVaccinationReminders(profile);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(LOG_TAG, "Could not cancel vaccination reminders.", e);
        }

        // After a failed query reminders is still null, so the method returns without cancelling.
        if (reminders == null)
            return;

        for (SimpleVaccinationReminder reminder : reminders) {
            cancelVaccinationReminder(reminder);
        }
    }

    public void cancelVaccinationReminder(SimpleVaccinationReminder reminder) {
        Profile profile = reminder.getProfile();
        // The reminder id is the request code, and the reminder's own profile supplies the
        // category. A null profile throws NullPointerException.
        AlarmInfo alarmInfo = new AlarmInfo(profile.getId(), AlarmType.REMINDER_VACCINATION, reminder.getId(), 0, null);
        cancelAlarm(alarmInfo);
    }
}
