/*
 * Robolectric tests store medication, buy and vaccination reminders for a second, inactive profile
 * "Anna". Each test takes the alarm that was scheduled on the shadow AlarmManager and feeds its
 * intent to AlarmReceiver_, then checks the notification that was posted, the alarm that is set
 * afterwards and the activity the notification's content intent starts. Anna and her default
 * medicine groups are created before each test. Most tests launch the app before storing anything.
 * Tests that fix Joda's clock or swap the AsyncTask executor restore them in finally blocks so
 * later tests see real time and normal execution.
 */
package at.or.wellarel.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import at.or.wellarel.AppRun;
import at.or.wellarel.R;
import at.or.wellarel.alarm.AlarmReceiver_;
import at.or.wellarel.data.DataAccessHandler_;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.DiseaseGroup;
import at.or.wellarel.data.entities.MedicineDetail;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.Reminder;
import at.or.wellarel.data.entities.ReminderInterval;
import at.or.wellarel.data.entities.ReminderTime;
import at.or.wellarel.data.entities.SimpleVaccinationReminder;
import at.or.wellarel.gui.medication.activities.MedicationOverviewActivity_;
import at.or.wellarel.gui.medication.activities.MyMedicineDetailActivity_;
import at.or.wellarel.gui.vaccinationrecord.reminders.detail.VaccinationReminderActivity_;

/**
 * Alarms and notifications: each alarm fires as AlarmManager delivers it, shows its
 * notification for the profile it belongs to (not the active one) and opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmNotificationTest {

    /**
     * The medicine's name is both stored and searched for on the opened screens, so one constant
     * keeps the two in step.
     */
    private static final String MEDICINE = "Otovera Ohrentropfen";

    private Context app;
    private Profile anna;

    @Before
    public void secondProfile() throws Exception {
        AppRun.reset();
        app = RuntimeEnvironment.getApplication();
        // Anna has no birth date or gender; her second colour value is later compared with the
        // overview's toolbar colour.
        anna = new Profile("Anna", null, null, Profile.ProfileColor.values()[1], Profile.ProfileSymbol.STANDARD);
        db().createOrUpdateProfile(anna);
        db().createMedicineGroupsDefault(anna);
    }

    private DatabaseManager db() {
        return DatabaseManager.getInstance(app);
    }

    private MedicineDetail annasMedicine() throws Exception {
        MedicineDetail medicine = new MedicineDetail();
        medicine.setName(MEDICINE);
        medicine.setCategory("Ohrentropfen");
        // The medicine goes into Anna's first default group, which ties it to her and not to the
        // active default profile.
        medicine.setMedicineGroup(db().queryMedicineGroups(anna).get(0));
        // The created detail is returned, so callers work with what the database stored.
        return db().createMedicineDetail(medicine);
    }

    private ScheduledAlarm alarm() {
        // peekNextScheduledAlarm leaves the alarm scheduled and returns null when none is set, so
        // calling it after firing shows the alarm set next.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    /** Delivers the alarm's broadcast to the receiver as AlarmManager does, its extras parcelled. */
    private void fire(ScheduledAlarm alarm) {
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        // Fails early if the alarm would go to some other component than the app's receiver.
        assertEquals(AlarmReceiver_.class.getName(), intent.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        // Writing the intent to a parcel and reading it back turns its extras into the
        // unmarshalled form a real delivery has, so extras that cannot be parcelled fail here as
        // they would on a device.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Without the test class loader, the app's own Parcelable extras could not be read from
        // the rebuilt intent.
        delivered.setExtrasClassLoader(getClass().getClassLoader());
        new AlarmReceiver_().onReceive(app, delivered);
        AppRun.idle();
    }

    private List<Notification> notifications() {
        // Each test reads only the first posted notification, so each expects one notification per
        // fired alarm.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Taps the notification: starts what its content intent holds. */
    private Activity open(Notification notification) throws Exception {
        return AppRun.start(shadowOf(notification.contentIntent).getSavedIntent());
    }

    /** Leaves no process-wide state behind for the next test in this JVM. */
    @After
    public void endProcess() throws Exception {
        AppRun.reset();
    }

    @Test
    public void pillAlarmShowsItsNotificationThatOpensTheOverviewOfThatProfile() throws Exception {
        AppRun.launch();
        // A daily morning plan is stored; firing its alarm must name Anna and the 08:00 slot.
        Walk.storeDailyPlan(app, annasMedicine(), ReminderTime.Type.MORNING);

        fire(alarm());

        Notification notification = notifications().get(0);
        assertEquals(app.getString(R.string.notifications_medication_reminder_title_secondary_profile, "Anna"),
                notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("1 Medikament um 08:00 einnehmen", notification.extras.getString(Notification.EXTRA_TEXT));
        // Firing a daily plan leaves the next alarm scheduled.
        assertNotNull(alarm());
        Activity overview = open(notification);
        assertEquals(MedicationOverviewActivity_.class, overview.getClass());
        Walk.waitForText(overview, MEDICINE);
        List<String> shown = AppRun.visibleTexts(overview);
        // The list of shown texts is the failure message, so a miss shows what was on screen.
        assertTrue(shown.toString(), shown.contains(MEDICINE) && shown.contains("Anna") && shown.contains("08:00"));
    }

    @Test
    public void overviewLeftAndResumedDuringItsFirstLoadStillShowsTheProfile() throws Exception {
        AppRun.launch();
        Walk.storeDailyPlan(app, annasMedicine(), ReminderTime.Type.MORNING);
        fire(alarm());
        Intent tapped = shadowOf(notifications().get(0).contentIntent).getSavedIntent();

        List<Runnable> loads = new ArrayList<>();
        // AsyncTask work is collected instead of run, so the overview's first load is still
        // pending while the activity is paused and resumed.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        try {
            ActivityController<MedicationOverviewActivity_> overview = Robolectric.buildActivity(MedicationOverviewActivity_.class, tapped).setup();
            overview.pause().resume();
            AppRun.waitFor("Anna's medicine", () -> {
                // A load may queue further loads, so the queue is drained on every poll until the
                // medicine shows.
                while (!loads.isEmpty()) {
                    loads.remove(0).run();
                }
                return AppRun.visibleTexts(overview.get()).contains(MEDICINE);
            });
            Toolbar toolbar = overview.get().findViewById(R.id.toolbar_default);
            // A toolbar in Anna's colour shows that the profile from the tapped intent survived
            // the pause and resume.
            assertEquals(app.getColor(anna.getColor().getColor()), ((ColorDrawable) toolbar.getBackground()).getColor());
        } finally {
            // Restores the normal AsyncTask executor even when an assertion fails.
            ShadowPausedAsyncTask.reset();
        }
    }

    @Test
    public void pillNotificationTappedAWeekLaterOpensTheOverviewAtToday() throws Exception {
        AppRun.launch();
        Walk.storeDailyPlan(app, annasMedicine(), ReminderTime.Type.MORNING);
        fire(alarm());
        Notification notification = notifications().get(0);

        // Joda's clock is fixed at 09:00 ten days ahead, so the notification's day is in the past
        // when it is tapped.
        DateTimeUtils.setCurrentMillisFixed(new LocalDate().plusDays(10).toDateTimeAtStartOfDay().plusHours(9).getMillis());
        try {
            Activity overview = open(notification);
            Walk.waitForText(overview, MEDICINE);
            // A notification from an earlier day makes the overview show its old-notification
            // title.
            assertTrue(AppRun.visibleTexts(overview).contains(app.getString(R.string.medication_plan_old_notification_title)));
            RecyclerView days = overview.findViewById(R.id.fragment_medication_overview_recyclerview);
            // Forcing a layout pass makes the layout manager report the positions that are
            // visible.
            days.layout(0, 0, days.getWidth(), days.getHeight());
            // Row 0 is Anna's heading above the days from a week back, so today is row 8. The list
            // scrolls just far enough to show it: at the top, or at the bottom when rows were
            // already laid out before the days arrived.
            LinearLayoutManager rows = (LinearLayoutManager) days.getLayoutManager();
            assertTrue(rows.findFirstVisibleItemPosition() + ".." + rows.findLastVisibleItemPosition(),
                    rows.findFirstVisibleItemPosition() == 8 || rows.findLastVisibleItemPosition() == 8);
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
    }

    @Test
    public void buyAlarmShowsItsNotificationThatOpensTheMedicineAndIsSetAgain() throws Exception {
        AppRun.launch();
        // Interval buy reminder starting tomorrow with a 14-day duration and a custom 09:00 time,
        // saved through DataAccessHandler_ so its alarm gets scheduled.
        Reminder reminder = new Reminder();
        reminder.setMedicine(annasMedicine());
        reminder.setType(Reminder.ReminderType.REMINDER_BUY);
        reminder.setIteration(Reminder.ReminderIteration.INTERVAL);
        reminder.setEnabled(true);
        reminder.setStartDate(new LocalDate().plusDays(1).toDate());
        ReminderInterval interval = new ReminderInterval();
        interval.setTakingDuration(14);
        reminder.setReminderInterval(interval);
        ReminderTime time = new ReminderTime();
        time.setType(ReminderTime.Type.CUSTOM0);
        time.setTime(new LocalDate().toLocalDateTime(new LocalTime(9, 0)).toDate());
        reminder.setReminderTimes(new ArrayList<>(Collections.singletonList(time)));
        DataAccessHandler_.getInstance_(app).saveReminder(reminder);

        // The alarm goes off at its time: the app's clock (Joda's) reads a second past it.
        ScheduledAlarm buy = alarm();
        DateTimeUtils.setCurrentMillisFixed(buy.triggerAtTime + 1000);
        try {
            fire(buy);
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
        // The next alarm is the start plus the interval: tomorrow plus 14 days, that is today plus
        // 15 at 09:00.
        assertEquals(new LocalDate().plusDays(15).toLocalDateTime(new LocalTime(9, 0)).toDate().getTime(), alarm().triggerAtTime);

        Notification notification = notifications().get(0);
        assertEquals(app.getString(R.string.notifications_supply_reminder_title_secondary_profile, "Anna"),
                notification.extras.getString(Notification.EXTRA_TITLE));
        // A buy notification's text is only the medicine's name.
        assertEquals(MEDICINE, notification.extras.getString(Notification.EXTRA_TEXT));
        Activity detail = open(notification);
        assertEquals(MyMedicineDetailActivity_.class, detail.getClass());
        Walk.waitForText(detail, MEDICINE);
    }

    @Test
    public void vaccinationAlarmShowsItsNotificationThatOpensTheReminder() throws Exception {
        AppRun.launch();
        DiseaseGroup tetanus = new DiseaseGroup("Tetanus", 2, new ArrayList<>());
        // The vaccination reminder falls due tomorrow at 10:00; the text checked later is the
        // disease group's name.
        DataAccessHandler_.getInstance_(app).createOrUpdateSimpleVaccinationReminder(new SimpleVaccinationReminder(anna,
                new LocalDate().plusDays(1).toLocalDateTime(new LocalTime(10, 0)).toDate(), tetanus));

        fire(alarm());

        Notification notification = notifications().get(0);
        assertEquals(app.getString(R.string.notifications_vaccination_reminder_title_secondary_profile, "Anna"),
                notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tetanus", notification.extras.getString(Notification.EXTRA_TEXT));
        Activity reminder = open(notification);
        assertEquals(VaccinationReminderActivity_.class, reminder.getClass());
        Walk.waitForText(reminder, "Tetanus");
    }

    @Test
    public void medicationSwitchOffSilencesThePillNotificationButKeepsTheAlarm() throws Exception {
        Activity main = AppRun.launch();
        Walk.menu(main, main.getString(R.string.sidemenu_item_settings));
        // One click on the medication notification switch; after that, firing must post nothing
        // while the plan's next alarm is still set.
        main.findViewById(R.id.fragment_settings_notifications_medication_switch).performClick();
        Walk.storeDailyPlan(app, annasMedicine(), ReminderTime.Type.MORNING);

        fire(alarm());

        assertTrue(notifications().isEmpty());
        assertNotNull(alarm());
    }

    @Test
    public void alarmsAreScheduledAgainWhenTheAppStarts() throws Exception {
        // An evening daily plan from tomorrow is written straight to the database; unlike a save
        // through DataAccessHandler_, no alarm gets scheduled, as the assert below confirms.
        Reminder plan = new Reminder();
        plan.setMedicine(annasMedicine());
        plan.setType(Reminder.ReminderType.REMINDER_PILL);
        plan.setIteration(Reminder.ReminderIteration.DAILY);
        plan.setEnabled(true);
        plan.setStartDate(new LocalDate().plusDays(1).toDate());
        ReminderTime time = new ReminderTime();
        time.setType(ReminderTime.Type.EVENING);
        time.setTime(new LocalDate().toLocalDateTime(new LocalTime(18, 0)).toDate());
        plan.setReminderTimes(new ArrayList<>(Collections.singletonList(time)));
        db().createOrUpdateReminder(plan);
        // The reminder times are stored separately from the reminder, after it.
        db().createOrUpdateReminderTimesForReminder(plan);
        assertNull(alarm());

        AppRun.launch();

        // After launch, the alarm stands at tomorrow's 18:00, the first evening slot of the plan.
        assertEquals(new LocalDate().plusDays(1).toLocalDateTime(new LocalTime(18, 0)).toDate().getTime(), alarm().triggerAtTime);
    }
}
