/*
 * Receives alarm broadcasts, shows the matching reminder notification and schedules the next
 * alarm. onReceive routes on the intent's MIME type: a missing type reschedules every reminder,
 * each AlarmType name selects a handler, and any other type is ignored. Each handler reads the
 * Serializable payload from the nested bundle and reschedules from it. It shows a notification
 * only when the user's preference for that kind is on. mAlarmScheduler and mNotificationManager
 * must be set before onReceive runs, and AlarmReceiver_ assigns them.
 */
package at.or.wellarel.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import at.or.wellarel.application.ApoAppPreferences;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.SimpleVaccinationReminder;
import at.or.wellarel.notification.ApoNotificationManager;
import at.or.wellarel.notification.NotificationBuyReminderInfo;
import at.or.wellarel.notification.NotificationPillReminderInfo;
import at.or.wellarel.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.Serializable;

public class AlarmReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "AlarmReceiver";

    /**
     * Package-private so AlarmReceiver_ can assign it. It stays null until then.
     */
    AlarmScheduler mAlarmScheduler;

    ApoNotificationManager mNotificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // scheduleAlarm sets the type to the enum constant's toString, which is its name, such as
        // "REMINDER_MEDICINE_BUY", so these equals checks compare against that name.
        String intentType = intent.getType();
        // scheduleAlarm always sets a type, so an untyped intent did not come from it. Such an
        // intent triggers a full reschedule of buy, pill and vaccination reminders.
        if (intentType == null) {
            mAlarmScheduler.scheduleReminders();
        } else if (intentType.equals(AlarmScheduler.AlarmType.REMINDER_MEDICINE_PILL.toString())) {
            handlePillReminderIntent(context, intent);
        } else if (intentType.equals(AlarmScheduler.AlarmType.REMINDER_MEDICINE_BUY.toString())) {
            handleBuyReminderIntent(context, intent);
        } else if (intentType.equals(AlarmScheduler.AlarmType.REMINDER_VACCINATION.toString())) {
            handleVaccinationReminderIntent(context, intent);
        }
    }

    private void handleVaccinationReminderIntent(Context context, Intent intent) {
        Log.d("Handling Vaccination Reminder");
        Bundle bundle = intent.getBundleExtra(AlarmScheduler.EXTRA_BUNDLE);
        // Without the bundle nothing is rescheduled and no notification is shown.
        if (bundle == null)
            return;

        Serializable serializable = null;
        // If reading throws, the error is logged and reported to Crashlytics. serializable then
        // stays null, which leads to the reschedule-all branch below.
        try {
            serializable = bundle.getSerializable(AlarmScheduler.EXTRA_BUNDLE_DATA);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error while reading serializable from vaccination-reminder intent.", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        if (serializable instanceof SimpleVaccinationReminder) {
            SimpleVaccinationReminder vaccinationReminder = (SimpleVaccinationReminder) serializable;

            // Reschedule this alarm for the next trigger time.
            mAlarmScheduler.scheduleVaccination(vaccinationReminder);

            // Show notification.
            if (ApoAppPreferences.isNotificationVaccinationEnabled(context)) {
                mNotificationManager.showNotificationVaccinationReminder(context, vaccinationReminder);
            }
        }
        else {
            // Reschedule all SimpleVaccinationReminders.
            mAlarmScheduler.scheduleVaccinations();
        }
    }

    private void handlePillReminderIntent(Context context, Intent intent) {
        Log.d("Handling Pill Reminder");
        Bundle bundle = intent.getBundleExtra(AlarmScheduler.EXTRA_BUNDLE);
        if (bundle == null)
            return;

        Serializable serializable = null;
        try {
            serializable = bundle.getSerializable(AlarmScheduler.EXTRA_BUNDLE_DATA);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error while reading serializable from pill-reminder intent.", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        if (serializable instanceof NotificationPillReminderInfo) {
            NotificationPillReminderInfo notificationPillReminderInfo = (NotificationPillReminderInfo) serializable;

            // Schedule next pill reminder for profile.
            Profile profile = notificationPillReminderInfo.getProfile();
            // A payload without a profile reschedules pill alarms for every profile instead of
            // one.
            if (profile != null) {
                mAlarmScheduler.schedulePillReminders(profile);
            } else {
                mAlarmScheduler.schedulePillReminders();
            }

            // Handle notification.
            if (ApoAppPreferences.isNotificationMedicationEnabled(context)) {
                mNotificationManager.showNotificationPillReminder(context, notificationPillReminderInfo);
            }
        } else {
            // NotificationPillReminderInfo not set. Schedule all pill reminders.
            mAlarmScheduler.schedulePillReminders();
        }
    }

    private void handleBuyReminderIntent(Context context, Intent intent) {
        Log.d("Handling Buy Reminder");
        Bundle bundle = intent.getBundleExtra(AlarmScheduler.EXTRA_BUNDLE);
        if (bundle == null)
            return;

        Serializable serializable = null;
        try {
            serializable = bundle.getSerializable(AlarmScheduler.EXTRA_BUNDLE_DATA);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error while reading serializable from buy-reminder intent.", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        if (serializable instanceof NotificationBuyReminderInfo) {
            NotificationBuyReminderInfo notificationBuyReminderInfo = (NotificationBuyReminderInfo) serializable;

            // Reschedule this alarm for the next trigger time.
            if (!mAlarmScheduler.scheduleBuyReminder(notificationBuyReminderInfo.getReminderId())) {
                // Reminder could not be queried. Reschedule all buy reminders.
                mAlarmScheduler.scheduleBuyReminders();
            }

            // Handle notification.
            if (ApoAppPreferences.isNotificationMedicationEnabled(context)) {
                mNotificationManager.showNotificationBuyReminder(context, notificationBuyReminderInfo);
            }
        } else {
            // NotificationBuyReminderInfo not set. Schedule all buy reminders.
            mAlarmScheduler.scheduleBuyReminders();
        }
    }
}
