/*
 * Exercises the pill plan screen of a single medicine end to end. Before each test the app is
 * launched, a medicine is stored in the first profile's default group and its detail screen is
 * opened, from which every plan is opened and to which it returns. Helpers pick a frequency, open
 * the screen for its days or interval and switch a taking time on; after each child screen,
 * Walk.back hands its result to the parent so the parent sees the change. Saving goes through the
 * menu and reads the stored reminder back, and the next alarm is read from Robolectric's
 * AlarmManager shadow.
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
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import at.or.wellarel.AppRun;
import at.or.wellarel.R;
import at.or.wellarel.alarm.AlarmReceiver_;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.MedicineDetail;
import at.or.wellarel.data.entities.Reminder;
import at.or.wellarel.data.entities.ReminderTime;
import at.or.wellarel.data.entities.ReminderWeekDays;

/** Pill plan: times with dose, unit and taking type; period; dates; save, show again, delete; alarm. */
@RunWith(RobolectricTestRunner.class)
public class PillPlanTest {

    /**
     * Used both to store the medicine and to find it in its group's list.
     */
    private static final String MEDICINE = "Paravera 500 mg Tabletten";

    /**
     * Reset before each test; detail is the screen plans are opened from and saved back to.
     */
    private Activity main;
    private DatabaseManager db;
    private MedicineDetail medicine;
    private Activity detail;

    @Before
    public void openMedicine() throws Exception {
        main = AppRun.launch();
        db = DatabaseManager.getInstance(main);
        medicine = Walk.storeMedicine(main, main.getString(R.string.medication_group_default_name_0), MEDICINE);
        detail = Walk.openDetail(main, main.getString(R.string.medication_group_default_name_0), MEDICINE);
    }

    /**
     * Clicks the plan cell on the detail screen and returns the activity it started; calling it
     * after a save reopens the stored plan.
     */
    private Activity openPlan() throws Exception {
        detail.findViewById(R.id.fragment_medication_medicine_detail_plan).performClick();
        AppRun.idle();
        return AppRun.next(detail);
    }

    /**
     * Opens the frequency list dialog and picks the entry whose text is the given string resource;
     * iteration is a string id, not an enum value.
     */
    private void frequency(Activity plan, int iteration) {
        plan.findViewById(R.id.fragment_medication_plan_period_selector_frequency_container).performClick();
        AppRun.idle();
        Walk.pick(plan.getString(iteration));
    }

    /** Picks the frequency and opens the screen that sets its days or interval. */
    private Activity frequencyScreen(Activity plan, int iteration) {
        frequency(plan, iteration);
        // Clicked only after the frequency is picked, since it leads to that frequency's own
        // screen.
        plan.findViewById(R.id.fragment_medication_plan_period_selector_unique_container).performClick();
        AppRun.idle();
        return AppRun.next(plan);
    }

    private void addDate(Activity calendar, LocalDate day) {
        shadowOf(calendar).clickMenuItem(R.id.menu_medication_plan_calendar_days_add);
        AppRun.idle();
        Walk.date(day);
    }

    /** Opens the times screen, switches the named time on and confirms its preset time of day. */
    private Activity times(Activity plan, String time) throws Exception {
        plan.findViewById(R.id.fragment_medication_plan_period_selector_times_container).performClick();
        AppRun.idle();
        Activity times = AppRun.next(plan);
        // Tapping the label switches the time on; the row holding its time cell is then found by
        // climbing the parents.
        AppRun.tap(times, time);
        View row = AppRun.findShown(times.getWindow().getDecorView(), time);
        while (row.findViewById(R.id.cell_medication_plan_times_time_cell) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.cell_medication_plan_times_time_cell).performClick();
        AppRun.idle();
        // The time dialog is confirmed without changes, so the preset time of day is kept.
        ShadowDialog.getLatestDialog().findViewById(R.id.mdtp_ok).performClick();
        AppRun.idle();
        return times;
    }

    /**
     * Presses back on the child, then passes its result to the parent, since the parent only
     * learns the child's changes through that result.
     */
    private void back(Activity child, Activity parent) {
        child.onBackPressed();
        AppRun.idle();
        Walk.back(child, parent);
    }

    private Reminder save(Activity plan) {
        // When the memory switch is shown it is toggled once before saving; when hidden it is left
        // alone.
        if (plan.findViewById(R.id.fragment_medication_plan_memory_switch).isShown()) {
            plan.findViewById(R.id.fragment_medication_plan_memory_switch).performClick();
        }
        shadowOf(plan).clickMenuItem(R.id.menu_medication_plan_save);
        AppRun.idle();
        // The saved plan's result goes back to the detail screen before the stored reminder is
        // read; save declares no checked exception, so a database error becomes an AssertionError.
        Walk.back(plan, detail);
        try {
            return db.queryPillReminderForMedicine(medicine.getDbId(), true);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the next alarm held by the AlarmManager shadow, or null when there is none; a
     * present alarm must target AlarmReceiver_ with type REMINDER_MEDICINE_PILL, otherwise the
     * test fails.
     */
    private ScheduledAlarm pillAlarm() {
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        if (alarm == null) {
            return null;
        }
        assertEquals(AlarmReceiver_.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals("REMINDER_MEDICINE_PILL", shadowOf(alarm.operation).getSavedIntent().getType());
        return alarm;
    }

    /** Leaves no process-wide state behind for the next test in this JVM. */
    @After
    public void endProcess() throws Exception {
        AppRun.reset();
    }

    @Test
    public void dailyPlanWithDoseUnitAndTakingTypeIsSavedShownAgainAndItsAlarmScheduled() throws Exception {
        Activity plan = openPlan();
        frequency(plan, R.string.medication_plan_frequency_daily);
        Activity times = times(plan, main.getString(R.string.entities_reminder_time_morning));
        times.findViewById(R.id.cell_medication_plan_times_count_cell).performClick();
        AppRun.idle();
        android.app.AlertDialog count = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) count.findViewById(R.id.fragment_dialog_number_text)).setText("1,5");
        count.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        times.findViewById(R.id.cell_medication_plan_times_unit_cell).performClick();
        AppRun.idle();
        Walk.pick(main.getString(R.string.entities_reminder_unit_tablet));
        times.findViewById(R.id.cell_medication_plan_times_takingtype_cell).performClick();
        AppRun.idle();
        Walk.pick(main.getString(R.string.reminder_additional_info_before_dinner));
        back(times, plan);

        Reminder reminder = save(plan);

        assertEquals(Reminder.ReminderIteration.DAILY, reminder.getIteration());
        assertTrue(reminder.isEnabled());
        // No dates were set, so the start date is today and there is no end date.
        assertEquals(new LocalDate().toDate(), reminder.getStartDate());
        assertNull(reminder.getEndDate());
        ReminderTime time = reminder.getReminderTimes().get(0);
        assertEquals(1, reminder.getReminderTimes().size());
        // Seconds and millis are cut so only hour and minute are compared with the morning preset,
        // 08:00.
        assertEquals(new LocalTime(8, 0), LocalTime.fromDateFields(time.getTime()).withSecondOfMinute(0).withMillisOfSecond(0));
        assertEquals(1.5, time.getCount(), 0);
        assertEquals(ReminderTime.Unit.TABLET, time.getUnit());
        assertEquals(ReminderTime.TakingType.BEFORE_DINNER, time.getTakingType());
        assertEquals(main.getString(R.string.medication_medicine_detail_reminder_enabled), String.valueOf(((TextView)
                detail.findViewById(R.id.fragment_medication_medicine_detail_reminder_text)).getText()));

        // Expected alarm is today at 08:00 while that is still ahead, otherwise tomorrow; for
        // example, a run at 09:30 expects tomorrow 08:00.
        LocalDateTime next = new LocalDate().toLocalDateTime(new LocalTime(8, 0));
        if (!next.isAfter(new LocalDateTime())) {
            next = next.plusDays(1);
        }
        assertEquals(next.toDate().getTime(), pillAlarm().triggerAtTime);

        // Reopening the plan must show the daily frequency and the morning time again.
        List<String> shown = AppRun.visibleTexts(openPlan());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(main.getString(R.string.medication_plan_frequency_daily),
                main.getString(R.string.entities_reminder_time_morning))));
    }

    @Test
    public void weekDaysPlanWithStartAndEndDateIsSavedAndShownAgain() throws Exception {
        Activity plan = openPlan();
        Activity days = frequencyScreen(plan, R.string.medication_plan_frequency_week_days);
        // Monday and Friday are selected as the taking days.
        days.findViewById(R.id.fragment_medication_plan_week_days_monday_container).performClick();
        days.findViewById(R.id.fragment_medication_plan_week_days_friday_container).performClick();
        back(days, plan);
        Activity times = times(plan, main.getString(R.string.entities_reminder_time_evening));
        back(times, plan);
        // Start is tomorrow and end four weeks later, both set through the date pickers.
        LocalDate start = new LocalDate().plusDays(1);
        plan.findViewById(R.id.fragment_date_period_start_cell).performClick();
        AppRun.idle();
        Walk.date(start);
        plan.findViewById(R.id.fragment_date_period_end_cell).performClick();
        AppRun.idle();
        Walk.date(start.plusWeeks(4));

        Reminder reminder = save(plan);

        assertEquals(Reminder.ReminderIteration.WEEK_DAYS, reminder.getIteration());
        assertEquals(start.toDate(), reminder.getStartDate());
        assertEquals(start.plusWeeks(4).toDate(), reminder.getEndDate());
        assertEquals(ReminderWeekDays.Day.MONDAY, reminder.getReminderWeekDays().get(0).getDay());
        assertEquals(ReminderWeekDays.Day.FRIDAY, reminder.getReminderWeekDays().get(1).getDay());
        assertEquals(ReminderTime.Type.EVENING, reminder.getReminderTimes().get(0).getType());
        // The alarm may fall on either Monday (1) or Friday (5), depending on today's weekday, but
        // always at 18:00.
        LocalDateTime alarm = new LocalDateTime(pillAlarm().triggerAtTime);
        assertTrue(alarm.getDayOfWeek() == 1 || alarm.getDayOfWeek() == 5);
        assertEquals(new LocalTime(18, 0), alarm.toLocalTime());

        // The start date is shown in dd.MM.yyyy form.
        List<String> shown = AppRun.visibleTexts(openPlan());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(main.getString(R.string.medication_plan_frequency_week_days),
                main.getString(R.string.entities_reminder_time_evening), start.toString("dd.MM.yyyy"))));
    }

    @Test
    public void intervalPlanIsSavedAndShownAgain() throws Exception {
        Activity plan = openPlan();
        Activity interval = frequencyScreen(plan, R.string.medication_plan_frequency_interval);
        // 21 taking days and then 7 pause days are set through number pickers.
        interval.findViewById(R.id.medication_plan_interval_taking_cell).performClick();
        AppRun.idle();
        Walk.number(21);
        interval.findViewById(R.id.medication_plan_interval_pause_cell).performClick();
        AppRun.idle();
        Walk.number(7);
        back(interval, plan);
        back(times(plan, main.getString(R.string.entities_reminder_time_midday)), plan);

        Reminder reminder = save(plan);

        assertEquals(Reminder.ReminderIteration.INTERVAL, reminder.getIteration());
        assertEquals(21, reminder.getReminderInterval().getTakingDuration());
        assertEquals(7, reminder.getReminderInterval().getPauseDuration());
        assertTrue(pillAlarm() != null);
        Activity again = openPlan();
        // The reopened plan describes the interval in German text built from both numbers.
        assertEquals("21 Tage Einnahme und 7 Tage Pause", String.valueOf(((TextView)
                again.findViewById(R.id.fragment_medication_plan_period_selector_unique_text)).getText()));
    }

    @Test
    public void calendarDaysPlanIsSavedAndItsAlarmSetOnThatDay() throws Exception {
        Activity plan = openPlan();
        Activity calendar = frequencyScreen(plan, R.string.medication_plan_frequency_calendar_days);
        // One date three days ahead; the alarm must be exactly that day at 08:00, the morning
        // preset.
        LocalDate day = new LocalDate().plusDays(3);
        addDate(calendar, day);
        back(calendar, plan);
        back(times(plan, main.getString(R.string.entities_reminder_time_morning)), plan);

        Reminder reminder = save(plan);

        assertEquals(Reminder.ReminderIteration.CALENDAR_DAYS, reminder.getIteration());
        assertEquals(day, LocalDate.fromDateFields(reminder.getReminderCalendarDays().get(0).getDate()));
        assertEquals(day.toLocalDateTime(new LocalTime(8, 0)).toDate().getTime(), pillAlarm().triggerAtTime);
    }

    @Test
    public void dateCheckedForDeletingIsNotShownCheckedOnOtherRowsAfterScrolling() throws Exception {
        Activity plan = openPlan();
        Activity calendar = frequencyScreen(plan, R.string.medication_plan_frequency_calendar_days);
        // Twenty dates from tomorrow on make the list longer than the screen, so scrolling reuses
        // row views.
        for (int i = 1; i <= 20; i++) {
            addDate(calendar, new LocalDate().plusDays(i));
        }
        // Delete mode shows checkboxes; the second visible row is checked by hand.
        shadowOf(calendar).clickMenuItem(R.id.menu_medication_plan_calendar_days_delete);
        AppRun.idle();
        RecyclerView list = calendar.findViewById(R.id.mRecyclerView);
        ((CheckBox) list.getChildAt(1).findViewById(R.id.cell_checkbox)).setChecked(true);
        // Twenty scrolls of 50 pixels move the checked row off screen so its view can be reused
        // for other dates.
        for (int i = 0; i < 20; i++) {
            list.scrollBy(0, 50);
            AppRun.idle();
        }

        // Tomorrow's date must be off screen, and every visible checkbox unchecked, so the check
        // did not travel with a reused view.
        assertFalse(String.join("|", AppRun.visibleTexts(calendar)).contains(new LocalDate().plusDays(1).toString("dd.MM.yyyy")));
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = list.getChildAt(i).findViewById(R.id.cell_checkbox);
            assertTrue(box == null || !box.isChecked());
        }
    }

    @Test
    public void deletingThePlanRemovesItAndCancelsItsAlarm() throws Exception {
        Activity plan = openPlan();
        frequency(plan, R.string.medication_plan_frequency_daily);
        // A daily night plan is saved first so there is an alarm to cancel.
        back(times(plan, main.getString(R.string.entities_reminder_time_night)), plan);
        save(plan);
        assertTrue(pillAlarm() != null);

        plan = openPlan();
        // Delete asks for confirmation; once confirmed, the result goes back to the detail screen.
        shadowOf(plan).clickMenuItem(R.id.menu_medication_plan_delete);
        AppRun.idle();
        AppRun.confirm();
        Walk.back(plan, detail);

        // The stored reminder and the alarm are both gone, and the detail screen shows the
        // disabled text.
        assertNull(db.queryPillReminderForMedicine(medicine.getDbId(), true));
        assertNull(pillAlarm());
        assertEquals(main.getString(R.string.medication_medicine_detail_reminder_disabled), String.valueOf(((TextView)
                detail.findViewById(R.id.fragment_medication_medicine_detail_reminder_text)).getText()));
    }

    @Test
    public void planWithoutTakingTimesIsNotSaved() throws Exception {
        Activity plan = openPlan();
        frequency(plan, R.string.medication_plan_frequency_daily);
        // Saving with no time switched on keeps the plan open with the empty-times message and
        // stores nothing.
        shadowOf(plan).clickMenuItem(R.id.menu_medication_plan_save);
        AppRun.idle();

        assertFalse(plan.isFinishing());
        assertTrue(AppRun.visibleTexts(plan).contains(main.getString(R.string.medication_plan_times_empty)));
        assertNull(db.queryPillReminderForMedicine(medicine.getDbId(), true));
    }

    @Test
    public void endDateBeforeStartDateIsRefused() throws Exception {
        Activity plan = openPlan();
        frequency(plan, R.string.medication_plan_frequency_daily);
        back(times(plan, main.getString(R.string.entities_reminder_time_morning)), plan);
        plan.findViewById(R.id.fragment_date_period_end_cell).performClick();
        AppRun.idle();
        // End date set to yesterday while the start stays today, so it lies before the start.
        Walk.date(new LocalDate().minusDays(1));
        shadowOf(plan).clickMenuItem(R.id.menu_medication_plan_save);
        AppRun.idle();

        assertFalse(plan.isFinishing());
        assertTrue(AppRun.visibleTexts(plan).contains(main.getString(R.string.medication_plan_end_date_before_start)));
        assertNull(db.queryPillReminderForMedicine(medicine.getDbId(), true));
    }

    @Test
    public void onDemandPlanIsStoredWithoutReminderOrAlarm() throws Exception {
        // Saving without choosing a frequency stores an ON_DEMAND reminder that is disabled and
        // sets no alarm.
        Reminder reminder = save(openPlan());

        assertEquals(Reminder.ReminderIteration.ON_DEMAND, reminder.getIteration());
        assertFalse(reminder.isEnabled());
        assertNull(pillAlarm());
    }
}
