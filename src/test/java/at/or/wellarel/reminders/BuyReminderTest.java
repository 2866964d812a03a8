/*
 * Robolectric tests cover the buy reminder of one medicine in the first default group: setting it
 * through its screen, changing it, switching it off, deleting it and refusing an incomplete one.
 * Each case checks the stored Reminder, the next scheduled alarm and the detail screen's text.
 * Before each test the app is launched, the medicine is stored and its detail activity is opened.
 * Each test then opens the buy reminder screen from that detail and goes back to it before
 * asserting.
 */
package at.or.wellarel.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.widget.TextView;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import at.or.wellarel.AppRun;
import at.or.wellarel.R;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.MedicineDetail;
import at.or.wellarel.data.entities.Reminder;

/** Buy reminder: set, changed, deleted; its alarm scheduled. */
@RunWith(RobolectricTestRunner.class)
public class BuyReminderTest {

    private static final String MEDICINE = "Paravera 500 mg Tabletten";

    private Activity main;
    private DatabaseManager db;
    private MedicineDetail medicine;
    private Activity detail;

    @Before
    public void openMedicine() throws Exception {
        main = AppRun.launch();
        db = DatabaseManager.getInstance(main);
        // The first default group is found by its localised default name, the same name the detail
        // is opened under.
        medicine = Walk.storeMedicine(main, main.getString(R.string.medication_group_default_name_0), MEDICINE);
        detail = Walk.openDetail(main, main.getString(R.string.medication_group_default_name_0), MEDICINE);
    }

    private Activity openBuyReminder() throws Exception {
        detail.findViewById(R.id.fragment_medication_medicine_buy_reminder).performClick();
        AppRun.idle();
        // The buy reminder screen is a new activity started from the detail, and it is returned so
        // the form can be filled there.
        return AppRun.next(detail);
    }

    /**
     * Start date and interval are set through their pickers, each cell clicked and idled so its
     * dialog shows before a value is chosen.
     */
    private void startAndInterval(Activity screen, LocalDate start, int days) {
        screen.findViewById(R.id.fragment_medication_buy_reminder_date).performClick();
        AppRun.idle();
        Walk.date(start);
        screen.findViewById(R.id.medication_buy_reminder_interval_cell).performClick();
        AppRun.idle();
        Walk.number(days);
    }

    private ScheduledAlarm buyAlarm() {
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        if (alarm != null) {
            // The alarm's saved intent type confirms the scheduled alarm is the buy reminder's;
            // null is passed through when no alarm is set.
            assertEquals("REMINDER_MEDICINE_BUY", shadowOf(alarm.operation).getSavedIntent().getType());
        }
        return alarm;
    }

    private Reminder setReminder(LocalDate start) throws Exception {
        Activity screen = openBuyReminder();
        startAndInterval(screen, start, 30);
        // One click enables the reminder before the add item saves it.
        screen.findViewById(R.id.medication_buy_reminder_activate_switch_cell).performClick();
        shadowOf(screen).clickMenuItem(R.id.menu_medication_buy_reminder_add);
        AppRun.idle();
        Walk.back(screen, detail);
        // Returns the stored buy reminder of this medicine, or null when none exists.
        return db.queryBuyReminderForMedicine(medicine.getDbId());
    }

    /** Leaves no process-wide state behind for the next test in this JVM. */
    @After
    public void endProcess() throws Exception {
        AppRun.reset();
    }

    @Test
    public void buyReminderIsSetShownAndItsAlarmScheduled() throws Exception {
        LocalDate start = new LocalDate().plusDays(1);
        Reminder reminder = setReminder(start);

        assertTrue(reminder.isEnabled());
        assertEquals(start.toDate(), reminder.getStartDate());
        assertEquals(30, reminder.getReminderInterval().getTakingDuration());
        // No time is set on the form, and the stored reminder time is at 8 o'clock.
        assertEquals(8, LocalTime.fromDateFields(reminder.getReminderTimes().get(0).getTime()).getHourOfDay());
        assertEquals(main.getString(R.string.medication_medicine_detail_reminder_enabled), String.valueOf(((TextView)
                detail.findViewById(R.id.fragment_medication_medicine_detail_buy_text)).getText()));
        // The alarm falls at the start date's 08:00.
        assertEquals(start.toLocalDateTime(new LocalTime(8, 0)).toDate().getTime(), buyAlarm().triggerAtTime);
    }

    @Test
    public void changedBuyReminderIsStoredAndRescheduled() throws Exception {
        setReminder(new LocalDate().plusDays(1));

        Activity screen = openBuyReminder();
        // The stored 30-day interval is shown again when the screen reopens.
        assertTrue(AppRun.visibleTexts(screen).contains("30"));
        LocalDate later = new LocalDate().plusDays(5);
        startAndInterval(screen, later, 14);
        // Changes are saved by going back, without the add item.
        screen.onBackPressed();
        AppRun.idle();
        Walk.back(screen, detail);

        Reminder reminder = db.queryBuyReminderForMedicine(medicine.getDbId());
        assertEquals(later.toDate(), reminder.getStartDate());
        assertEquals(14, reminder.getReminderInterval().getTakingDuration());
        // The moved start at today plus 5 days gives an alarm at that day's 08:00.
        assertEquals(later.toLocalDateTime(new LocalTime(8, 0)).toDate().getTime(), buyAlarm().triggerAtTime);
    }

    @Test
    public void switchedOffBuyReminderLosesItsAlarm() throws Exception {
        setReminder(new LocalDate().plusDays(1));

        Activity screen = openBuyReminder();
        // A second click switches the enabled reminder off; the reminder stays stored but
        // disabled.
        screen.findViewById(R.id.medication_buy_reminder_activate_switch_cell).performClick();
        screen.onBackPressed();
        AppRun.idle();
        Walk.back(screen, detail);

        assertFalse(db.queryBuyReminderForMedicine(medicine.getDbId()).isEnabled());
        assertNull(buyAlarm());
    }

    @Test
    public void deletedBuyReminderIsGoneWithItsAlarm() throws Exception {
        setReminder(new LocalDate().plusDays(1));

        Activity screen = openBuyReminder();
        shadowOf(screen).clickMenuItem(R.id.menu_medication_buy_reminder_delete);
        AppRun.idle();
        // The delete item asks for confirmation, and confirming removes the reminder.
        AppRun.confirm();
        Walk.back(screen, detail);

        assertNull(db.queryBuyReminderForMedicine(medicine.getDbId()));
        assertNull(buyAlarm());
        assertEquals(main.getString(R.string.medication_medicine_detail_reminder_disabled), String.valueOf(((TextView)
                detail.findViewById(R.id.fragment_medication_medicine_detail_buy_text)).getText()));
    }

    @Test
    public void buyReminderWithoutStartDateAndIntervalIsNotSaved() throws Exception {
        Activity screen = openBuyReminder();
        shadowOf(screen).clickMenuItem(R.id.menu_medication_buy_reminder_add);
        AppRun.idle();

        // Saving without start date and interval keeps the screen open and shows the
        // mandatory-field error.
        assertFalse(screen.isFinishing());
        assertTrue(AppRun.visibleTexts(screen).contains(main.getString(R.string.common_input_validation_error_mandatory)));
        assertNull(db.queryBuyReminderForMedicine(medicine.getDbId()));
    }
}
