/*
 * Static helpers that read and write app settings in Android SharedPreferences. Most keys live in
 * four private named files (profile, notifications, backup and temporary), opened through
 * getPreferences with a caller's context. ALLOW_REMINDER and GMS_INFO_SHOWN instead use the
 * default preferences of the application object from ApoAppApplication.getApp. Setters for
 * profile, notification and backup keys call requestBackup after writing, while temporary flags do
 * not. Writes use either commit, which blocks until stored, or apply, which returns before the
 * disk write.
 */
package at.or.wellarel.application;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ApoAppPreferences {

    /**
     * File names passed to getPreferences; resetPreferences clears exactly these four files.
     */
    public static final String PREFERENCES_PROFILE = "profilePreferences";
    public static final String PREFERENCES_BACKUP = "backupPreferences";
    public static final String PREFERENCES_NOTIFICATIONS = "notificationPreferences";
    public static final String PREFERENCES_TEMPORARY = "temporaryPreferences";

    // Profile Preferences
    private static final String ACTIVE_PROFILE_ID = "activeProfileId";

    // Notification preferences
    private static final String NOTIFICATION_MEDICATION = "notificationMedicationEnabled";
    private static final String NOTIFICATION_VACCINATIONS = "notificationVaccinationEnabled";
    private static final String NOTIFICATION_NEWS = "notificationNewsEnabled";

    // Backup Preferences
    private static final String BACKUP_ENABLED = "backupEnabled";

    // temporary and default preferences
    private static final String GMS_INFO_SHOWN = "GMS_INFO_SHOWN";
    /**
     * From here through SHOULD_CHECK_UPDATED_NEWS the keys live in the temporary file, whose
     * setters never request a backup.
     */
    private static final String PROFILE_MIGRATION_REMINDER_SHOWN = "profileMigrationReminderShown";
    private static final String PROFILE_INCOMPLETE_REMINDER_SHOWN = "profileIncompleteReminderShown";
    private static final String MEDICATION_REMINDER_MIGRATION_SHOWN = "medicationReminderShown";
    private static final String BACKUP_REMINDER_SHOWN = "backupReminderShown";
    private static final String SHOULD_CHECK_UPDATED_NEWS = "shouldCheckUpdatedNews";
    /**
     * Stored with GMS_INFO_SHOWN in the default preferences, which resetPreferences does not
     * touch.
     */
    private static final String ALLOW_REMINDER = "ALLOW_REMINDER";

    @Deprecated
    public static void setAllowReminder(boolean value) {
        // Uses the application context from getContext, so no caller context is needed; commit
        // writes synchronously.
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        prefs.putBoolean(ALLOW_REMINDER, value);
        prefs.commit();
    }

    @Deprecated
    public static boolean getAllowReminder() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // An unset key reads as true, so reminders count as allowed until set otherwise.
        return prefs.getBoolean(ALLOW_REMINDER, true);
    }

    // PlayServicesInfo shown
    public static void setPlayServicesInfoShown(boolean shown) {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        prefs.putBoolean(GMS_INFO_SHOWN, shown);
        prefs.commit();
    }

    public static boolean getPlayServicesInfoShown() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Defaults to false, so the info counts as not yet shown.
        return prefs.getBoolean(GMS_INFO_SHOWN, false);
    }

    // migration reminder
    public static boolean isProfileMigrationReminderShown(Context context) {
        SharedPreferences preferences = getPreferences(context, PREFERENCES_TEMPORARY);
        // Defaults to true: an unset key reads as already shown, so the flag is false only after
        // an explicit write of false.
        return preferences.getBoolean(PROFILE_MIGRATION_REMINDER_SHOWN, true);
    }

    public static void setProfileMigrationReminderShown(Context context, boolean isShown) {
        SharedPreferences sp = getPreferences(context, PREFERENCES_TEMPORARY);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(PROFILE_MIGRATION_REMINDER_SHOWN, isShown);
        editor.apply();
    }

    // Medication reminder migration
    public static boolean isMedicationReminderMigrationShown(Context context) {
        SharedPreferences preferences = getPreferences(context, PREFERENCES_TEMPORARY);
        // Same default of true as the profile migration flag.
        return preferences.getBoolean(MEDICATION_REMINDER_MIGRATION_SHOWN, true);
    }

    public static void setMedicationReminderMigrationShown(Context context, boolean isShown) {
        SharedPreferences sp = getPreferences(context, PREFERENCES_TEMPORARY);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(MEDICATION_REMINDER_MIGRATION_SHOWN, isShown);
        editor.apply();
    }

    // Backup reminder
    public static boolean isBackupReminderShown(Context context) {
        SharedPreferences preferences = getPreferences(context, PREFERENCES_TEMPORARY);
        // Unlike the migration flags, defaults to false.
        return preferences.getBoolean(BACKUP_REMINDER_SHOWN, false);
    }

    public static void setBackupReminderShown(Context context, boolean isShown) {
        SharedPreferences preferences = getPreferences(context, PREFERENCES_TEMPORARY);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(BACKUP_REMINDER_SHOWN, isShown);
        editor.apply();
    }

    // Shall call for updated news?
    public static boolean shouldCheckUpdatedNews(Context context) {
        SharedPreferences preferences = getPreferences(context, PREFERENCES_TEMPORARY);
        // False until setShouldCheckUpdatedNews stores true.
        return preferences.getBoolean(SHOULD_CHECK_UPDATED_NEWS, false);
    }
    
    public static void setShouldCheckUpdatedNews(Context context, boolean shouldCheck) {
        SharedPreferences preferences = getPreferences(context, PREFERENCES_TEMPORARY);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SHOULD_CHECK_UPDATED_NEWS, shouldCheck);
        editor.apply();
    }

    // #######################
    // PROFILE PREFERENCES
    // #######################

    public static int getActiveProfileId(Context context) {
        SharedPreferences preferences = getPreferences(context, PREFERENCES_PROFILE);
        // Returns -1 when no profile id has been stored yet.
        return preferences.getInt(ACTIVE_PROFILE_ID, -1);
    }

    public static void setActiveProfileId(Context context, int activeProfileId) {
        SharedPreferences sp = getPreferences(context, PREFERENCES_PROFILE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(ACTIVE_PROFILE_ID, activeProfileId);
        // commit finishes the write before requestBackup runs, unlike the apply-based setters
        // below.
        editor.commit();
        requestBackup(context);
    }

    // #######################
    // Notification Preferences
    // #######################

    public static void setNotificationMedicationEnabled(Context context, boolean isEnabled) {
        SharedPreferences sp = getPreferences(context, PREFERENCES_NOTIFICATIONS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(NOTIFICATION_MEDICATION, isEnabled);
        // apply returns before the value reaches disk, so the backup request may be issued while
        // the write is still pending.
        editor.apply();
        requestBackup(context);
    }

    public static boolean isNotificationMedicationEnabled(Context context) {
        SharedPreferences preferences = getPreferences(context, PREFERENCES_NOTIFICATIONS);
        // The three notification toggles all default to true, so each category counts as enabled
        // until turned off.
        return preferences.getBoolean(NOTIFICATION_MEDICATION, true);
    }

    public static void setNotificationVaccinationEnabled(Context context, boolean isEnabled) {
        SharedPreferences sp = getPreferences(context, PREFERENCES_NOTIFICATIONS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(NOTIFICATION_VACCINATIONS, isEnabled);
        editor.apply();
        requestBackup(context);
    }

    public static boolean isNotificationVaccinationEnabled(Context context) {
        SharedPreferences preferences = getPreferences(context, PREFERENCES_NOTIFICATIONS);
        return preferences.getBoolean(NOTIFICATION_VACCINATIONS, true);
    }

    public static void setNotificationNewsEnabled(Context context, boolean isEnabled) {
        SharedPreferences sp = getPreferences(context, PREFERENCES_NOTIFICATIONS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(NOTIFICATION_NEWS, isEnabled);
        editor.apply();
        requestBackup(context);
    }

    public static boolean isNotificationNewsEnabled(Context context) {
        SharedPreferences preferences = getPreferences(context, PREFERENCES_NOTIFICATIONS);
        return preferences.getBoolean(NOTIFICATION_NEWS, true);
    }

    // #######################
    // BACKUP PREFERENCES
    // #######################

    public static void setBackupEnabled(Context context, boolean isEnabled) {
        SharedPreferences sp = getPreferences(context, PREFERENCES_BACKUP);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(BACKUP_ENABLED, isEnabled);
        editor.apply();
        requestBackup(context);
    }

    public static boolean isBackupEnabled(Context context) {
        SharedPreferences preferences = getPreferences(context, PREFERENCES_BACKUP);
        // Backup defaults to off.
        return preferences.getBoolean(BACKUP_ENABLED, false);
    }

    // #######################
    // HELPER
    // #######################

    /**
     * Resets all preferences.
     */
    public static void resetPreferences(Context context) {
        // Only the four named files are cleared; ALLOW_REMINDER and GMS_INFO_SHOWN in the default
        // preferences survive, and no backup is requested.
        SharedPreferences profile = getPreferences(context, PREFERENCES_PROFILE);
        SharedPreferences notifications = getPreferences(context, PREFERENCES_NOTIFICATIONS);
        SharedPreferences backup = getPreferences(context, PREFERENCES_BACKUP);
        SharedPreferences temporary = getPreferences(context, PREFERENCES_TEMPORARY);

        // Each clear is committed synchronously, one file after another.
        profile.edit().clear().commit();
        notifications.edit().clear().commit();
        backup.edit().clear().commit();
        temporary.edit().clear().commit();
    }

    private static SharedPreferences getPreferences(Context context, String prefName) {
        // MODE_PRIVATE keeps each file readable only by this app.
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    private static void requestBackup(Context context) {
        // Notifies Android's backup service that data changed; the service decides when the backup
        // actually runs.
        BackupManager bm = new BackupManager(context);
        bm.dataChanged();
    }

    @Deprecated
    private static Context getContext() {
        // Returns the application object from ApoAppApplication.getApp; only the methods for the
        // two default-preference flags use it.
        return ApoAppApplication.getApp();
    }
}
