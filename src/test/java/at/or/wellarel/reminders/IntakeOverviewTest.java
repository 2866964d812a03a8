/*
 * Drives the medication overview screen of the running app against data seeded straight into the
 * database. Plans are stored through Walk, the overview is opened from the side menu, and rows are
 * found by the day's header text and then by medicine name and time. Each test launches the app in
 * startApp and resets process-wide state in endProcess, so no stored data carries over between
 * tests. Assertions check what the screen shows and what the database holds after a tap.
 */
package at.or.wellarel.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormat;
import java.util.List;
import java.util.Locale;

import at.or.wellarel.AppRun;
import at.or.wellarel.R;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.MedicationIntake;
import at.or.wellarel.data.entities.MedicineDetail;
import at.or.wellarel.data.entities.MedicineGroup;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.ReminderTime;
import at.or.wellarel.util.DateUtil;

/** Intake overview: pills due per day for the active profile, ticking one taken, "today". */
@RunWith(RobolectricTestRunner.class)
public class IntakeOverviewTest {

    /**
     * Set in startApp before every test; all helpers read them, so startApp must run first.
     */
    private Activity main;
    private DatabaseManager db;

    @Before
    public void startApp() throws Exception {
        main = AppRun.launch();
        db = DatabaseManager.getInstance(main);
    }

    /**
     * Stores the medicine in the first profile's default group and gives it a daily plan starting
     * yesterday at each type's preset hour, so the overview has rows for today without going
     * through the plan screen.
     */
    private MedicineDetail medicineWithPlan(String name, ReminderTime.Type... times) throws Exception {
        MedicineDetail medicine = Walk.storeMedicine(main, main.getString(R.string.medication_group_default_name_0), name);
        Walk.storeDailyPlan(main, medicine, times);
        return medicine;
    }

    /**
     * Reaches the overview by tapping the side-menu medication entry and then the overview title
     * on the main activity.
     */
    private void openOverview() throws Exception {
        Walk.menu(main, main.getString(R.string.sidemenu_item_medication));
        AppRun.tap(main, main.getString(R.string.medication_plan_overview_notification_title));
    }

    /** The shown row of the day's list that names the medicine at the time. */
    private View row(LocalDate day, String medicine, String time) {
        // Builds the day header exactly as matched on screen: the weekday string, then ", ", then
        // the date in German MEDIUM format; any difference makes findShown miss the header.
        String title = main.getString(DateUtil.getWeekOfDayStringRes(day.toDate())) + ", "
                + DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN).format(day.toDate());
        View dayRow = AppRun.findShown(main.getWindow().getDecorView(), title);
        // Climbs from the header text up through its parents until a view holds the day's nested
        // list, which is the cell of that day.
        while (dayRow.findViewById(R.id.cell_medication_overview_day_recyclerview) == null) {
            dayRow = (View) dayRow.getParent();
        }
        RecyclerView takings = dayRow.findViewById(R.id.cell_medication_overview_day_recyclerview);
        // Only children that are laid out are searched; a cell matches when it shows both the
        // medicine name and the time, and null means no such row.
        for (int i = 0; i < takings.getChildCount(); i++) {
            View cell = takings.getChildAt(i);
            if (AppRun.findShown(cell, medicine) != null && AppRun.findShown(cell, time) != null) {
                return cell;
            }
        }
        return null;
    }

    /** Leaves no process-wide state behind for the next test in this JVM. */
    @After
    public void endProcess() throws Exception {
        AppRun.reset();
    }

    @Test
    public void overviewShowsTheActiveProfilesPillsAndStoresATickedIntake() throws Exception {
        // The active profile gets a morning and an evening row for today.
        medicineWithPlan("Paravera 500 mg Tabletten", ReminderTime.Type.MORNING, ReminderTime.Type.EVENING);
        // A second profile with its own default groups owns a medicine and plan, but it is not the
        // active one, so its pills must stay hidden.
        Profile other = new Profile("Anna", null, null, Profile.ProfileColor.values()[1], Profile.ProfileSymbol.STANDARD);
        db.createOrUpdateProfile(other);
        db.createMedicineGroupsDefault(other);
        MedicineDetail hers = new MedicineDetail();
        hers.setName("Otovera Ohrentropfen");
        hers.setCategory("Ohrentropfen");
        // The medicine goes into the first default group created for the second profile.
        hers.setMedicineGroup(db.queryMedicineGroups(other).get(0));
        Walk.storeDailyPlan(main, db.createMedicineDetail(hers), ReminderTime.Type.MORNING);

        openOverview();
        LocalDate today = new LocalDate();
        View evening = row(today, "Paravera 500 mg Tabletten", "18:00");
        // The visible texts serve as the failure message, so a failing run shows what the screen
        // held; 08:00 and 18:00 are the morning and evening preset hours.
        assertTrue(AppRun.visibleTexts(main).toString(), evening != null && row(today, "Paravera 500 mg Tabletten", "08:00") != null);
        assertTrue(AppRun.findShown(main.getWindow().getDecorView(), "Otovera Ohrentropfen") == null);
        // storeDailyPlan sets no count or unit, so the row shows "1 " followed by the piece unit.
        assertTrue(AppRun.findShown(evening, "1 " + main.getString(R.string.entities_reminder_unit_piece)) != null);

        ((CheckBox) evening.findViewById(R.id.cell_medication_overview_checkbox)).performClick();

        // Ticking the evening box stores exactly one intake, of type EVENING, dated today at 18:00
        // rather than at the moment of the tap.
        List<MedicationIntake> intakes = db.getAllMedicationIntakes();
        assertEquals(1, intakes.size());
        assertEquals(ReminderTime.Type.EVENING, intakes.get(0).getReminderTime().getType());
        assertEquals(today.toLocalDateTime(new org.joda.time.LocalTime(18, 0)).toDate(), intakes.get(0).getDate());
    }

    @Test
    public void todayJumpsBackToTheCurrentDay() throws Exception {
        openOverview();
        RecyclerView days = main.findViewById(R.id.fragment_medication_overview_recyclerview);
        LinearLayoutManager layout = (LinearLayoutManager) days.getLayoutManager();
        // Scrolls to position 21 and forces a layout so the layout manager reports real positions;
        // the first visible row must then lie past 7.
        days.scrollToPosition(21);
        AppRun.idle();
        days.layout(0, 0, days.getWidth(), days.getHeight());
        assertTrue(layout.findFirstVisibleItemPosition() > 7);

        shadowOf(main).clickMenuItem(R.id.menu_medication_overview_today);
        AppRun.idle();
        days.layout(0, 0, days.getWidth(), days.getHeight());

        // The test takes position 7 as today's row, so the today menu item must bring it back as
        // the first visible one.
        assertEquals(7, layout.findFirstVisibleItemPosition());
    }

    /** Saving one medicine's plan must not drop the intakes ticked for another. */
    @Test
    public void savingAnotherPlanKeepsTheTickedIntake() throws Exception {
        medicineWithPlan("Paravera 500 mg Tabletten", ReminderTime.Type.MORNING, ReminderTime.Type.EVENING);
        medicineWithPlan("Zyrtavera 10 mg", ReminderTime.Type.MIDDAY);
        openOverview();
        ((CheckBox) row(new LocalDate(), "Paravera 500 mg Tabletten", "18:00")
                .findViewById(R.id.cell_medication_overview_checkbox)).performClick();
        // One intake exists before the other medicine's plan is touched.
        assertEquals(1, db.getAllMedicationIntakes().size());

        // The second medicine's plan is opened from its detail screen and left with back,
        // unchanged; the plan activity must be finishing.
        Activity detail = Walk.openDetail(main, main.getString(R.string.medication_group_default_name_0), "Zyrtavera 10 mg");
        detail.findViewById(R.id.fragment_medication_medicine_detail_plan).performClick();
        AppRun.idle();
        Activity plan = AppRun.next(detail);
        plan.onBackPressed();
        AppRun.idle();
        assertTrue(plan.isFinishing());

        // The intake ticked for the first medicine must still be stored.
        assertEquals(1, db.getAllMedicationIntakes().size());
    }
}
