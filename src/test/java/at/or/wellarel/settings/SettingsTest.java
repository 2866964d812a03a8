/*
 * Tests the settings screen: the notification switches, the imprint link and clearing all data.
 * Every test opens the app and goes to settings through the side menu in @Before, which also sets
 * main and db for the helpers to use. row looks up views inside the current content fragment.
 * fireVaccinationReminder stands in for the system firing a reminder alarm and counts the
 * notifications that result.
 */
package at.or.wellarel.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Checkable;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import at.or.wellarel.AppRun;
import at.or.wellarel.R;
import at.or.wellarel.alarm.AlarmScheduler_;
import at.or.wellarel.application.ApoAppPreferences;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.Disease;
import at.or.wellarel.data.entities.DiseaseGroup;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.SimpleVaccinationReminder;
import at.or.wellarel.gui.media.WebActivity_;
import at.or.wellarel.navigation.AppSteps;

import com.onesignal.OneSignal;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Set fresh in openSettings before every test. It is the activity that holds the settings
     * fragment and that the helpers query.
     */
    private FragmentActivity main;
    private DatabaseManager db;

    @Before
    public void openSettings() throws Exception {
        AppRun.reset();
        main = AppSteps.startApp();
        db = DatabaseManager.getInstance(main);
        AppSteps.tapMenu(main, R.string.sidemenu_item_settings);
    }

    @After
    public void freshProcess() throws Exception {
        AppRun.reset();
    }

    private View row(int id) {
        return AppSteps.content(main).getView().findViewById(id);
    }

    /**
     * Names come back in the order queryProfiles returns them, so a comparison against a list also
     * checks that order.
     */
    private List<String> names() throws Exception {
        List<String> names = new ArrayList<>();
        for (Profile profile : db.queryProfiles()) {
            names.add(profile.getName());
        }
        return names;
    }

    /** A second profile, made the active one. */
    private void anna() throws Exception {
        Profile anna = new Profile("Anna", new LocalDate(1990, 5, 17), Profile.Gender.FEMALE, Profile.ProfileColor.CYAN, Profile.ProfileSymbol.STANDARD);
        db.createOrUpdateProfile(anna);
        ApoAppPreferences.setActiveProfileId(main, anna.getId());
    }

    /** Fires the alarm of a due vaccination reminder as the system does; returns the notifications shown then. */
    private int fireVaccinationReminder(SimpleVaccinationReminder reminder) {
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Existing notifications are cleared first, so the returned count holds only what this
        // firing produced.
        notifications.cancelAll();
        AlarmScheduler_.getInstance_(main).scheduleVaccination(reminder);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Only alarms whose saved intent has the vaccination reminder type are fired. Any
            // other alarm the app has scheduled is left alone.
            if ("REMINDER_VACCINATION".equals(shadowOf(alarm.operation).getSavedIntent().getType())) {
                alarms.fireAlarm(alarm);
            }
        }
        // Lets the posted work from the alarm run before the notifications are counted.
        AppRun.idle();
        return shadowOf(notifications).getAllNotifications().size();
    }

    @Test
    public void notificationSwitchesAreStoredAndHonoured() throws Exception {
        Profile me = db.queryProfiles().get(0);
        // The reminder is dated 86,400,000 ms from now, which is 24 hours, so it lies in the
        // future when its alarm is scheduled.
        SimpleVaccinationReminder reminder = new SimpleVaccinationReminder(me, new Date(System.currentTimeMillis() + 86_400_000L), new DiseaseGroup("FSME", new Disease("FSME")), null);
        db.createOrUpdateSimpleVaccinationReminder(reminder);
        // This baseline, with all switches at their defaults, shows that one firing gives exactly
        // one notification.
        assertEquals(1, fireVaccinationReminder(reminder));

        // One click on each switch turns it off, as the assertFalse checks that follow confirm,
        // which means all three start out on.
        row(R.id.fragment_settings_notifications_vaccinations_switch).performClick();
        row(R.id.fragment_settings_notifications_medication_switch).performClick();
        row(R.id.fragment_settings_notifications_news_switch).performClick();
        assertFalse(ApoAppPreferences.isNotificationVaccinationEnabled(main));
        assertFalse(ApoAppPreferences.isNotificationMedicationEnabled(main));
        assertFalse(ApoAppPreferences.isNotificationNewsEnabled(main));
        assertFalse(OneSignal.isSubscribed());
        // The same reminder is scheduled and fired again, but no notification appears once the
        // vaccination switch is off.
        assertEquals(0, fireVaccinationReminder(reminder));
    }

    @Test
    public void imprintOpensInTheWebScreen() throws Exception {
        row(R.id.fragment_settings_privacy_imprint).performClick();
        // peek reads the started intent without removing it from Robolectric's queue, so its URL
        // extra can still be checked after the web screen is opened.
        Intent asked = shadowOf(main).peekNextStartedActivity();
        FragmentActivity web = AppSteps.follow(main);
        assertEquals(WebActivity_.class, web.getClass());
        assertEquals(main.getString(R.string.settings_privacy_imprint_url), asked.getStringExtra("mUrl"));
        assertTrue(AppRun.visibleTexts(web).contains(main.getString(R.string.imprint_title)));
    }

    @Test
    public void clearAllDataAfterTwoConfirmationsResetsDatabaseAndPreferences() throws Exception {
        // Some state is set away from the defaults first: a second profile, backup on and the
        // medication switch off. The reset must undo all of this.
        anna();
        ApoAppPreferences.setBackupEnabled(main, true);
        row(R.id.fragment_settings_notifications_medication_switch).performClick();

        row(R.id.fragment_settings_privacy_clear_data).performClick();
        AppRun.idle();
        AppRun.dialogButton(AlertDialog.BUTTON_POSITIVE);
        // After the first confirmation nothing has been deleted yet, and both profiles are still
        // there.
        assertEquals(2, db.queryProfiles().size());
        AppRun.dialogButton(AlertDialog.BUTTON_POSITIVE);
        // The reset finishes asynchronously, so the test waits for its success snackbar rather
        // than for a fixed number of idle steps.
        AppRun.waitFor(() -> AppRun.visibleTexts(main).contains(main.getString(R.string.settings_snack_app_reset_success)));

        assertEquals(List.of(main.getString(R.string.profiles_default_profile_name)), names());
        Profile me = db.queryProfiles().get(0);
        assertEquals(me.getId(), ApoAppPreferences.getActiveProfileId(main));
        // After the reset the new default profile is the active one, with four medicine groups,
        // and backup and medication notifications are back to their defaults.
        assertEquals(4, db.queryMedicineGroups(me).size());
        assertFalse(ApoAppPreferences.isBackupEnabled(main));
        assertTrue(ApoAppPreferences.isNotificationMedicationEnabled(main));
        assertTrue(((Checkable) row(R.id.fragment_settings_notifications_medication_switch)).isChecked());
    }

    @Test
    public void cancelAtTheSecondConfirmationKeepsTheData() throws Exception {
        anna();
        row(R.id.fragment_settings_privacy_clear_data).performClick();
        AppRun.idle();
        AppRun.dialogButton(AlertDialog.BUTTON_POSITIVE);
        // The first dialog is accepted and the second is declined, so only the final confirmation
        // actually triggers deletion.
        AppRun.dialogButton(AlertDialog.BUTTON_NEGATIVE);
        AppRun.idle();
        assertEquals(2, db.queryProfiles().size());
        assertFalse(AppRun.visibleTexts(main).contains(main.getString(R.string.settings_snack_app_reset_success)));
    }
}
