/*
 * Moves and copies medicines between groups through MedicineGroupMoveActivity, reached from a
 * group list's select menu or from a medicine's detail screen, and checks the database afterwards.
 * A move keeps the medicine's id and its pill plan. A copy into two groups leaves the original in
 * "Morgens" and takes the plan along only when the dialog answer asks for it. A medicine of a
 * second profile, opened from its buy reminder notification, moves into a group of the first
 * profile. Every test stores its medicine and daily plan directly through MedicationSteps.
 */
package at.or.wellarel.medication;

import static at.or.wellarel.AppRun.waitFor;
import static at.or.wellarel.medication.MedicationSteps.back;
import static at.or.wellarel.medication.MedicationSteps.db;
import static at.or.wellarel.medication.MedicationSteps.group;
import static at.or.wellarel.medication.MedicationSteps.menu;
import static at.or.wellarel.medication.MedicationSteps.next;
import static at.or.wellarel.medication.MedicationSteps.plan;
import static at.or.wellarel.AppRun.shows;
import static at.or.wellarel.AppRun.tap;
import static at.or.wellarel.AppRun.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import at.or.wellarel.AppRun;
import at.or.wellarel.R;
import at.or.wellarel.data.entities.MedicineDetail;
import at.or.wellarel.data.entities.MedicineGroup;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.Reminder;
import at.or.wellarel.gui.medication.activities.MedicineGroupMoveActivity;
import at.or.wellarel.gui.medication.activities.MedicineListActivity_;
import at.or.wellarel.gui.medication.activities.MyMedicineDetailActivity_;
import at.or.wellarel.notification.ApoNotificationManager_;
import at.or.wellarel.notification.NotificationBuyReminderInfo;

/** Moving or copying medicines to another group or profile, with their reminders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MedicineMoveTest {

    /** Leaves no database or singletons of this test to the next one. */
    @After
    public void freshProcess() throws Exception {
        AppRun.reset();
    }

    private static final String IBUVERA = "Ibuvera 400 mg Filmtabletten";

    /**
     * Set by openGroupWithPlannedMedicine and used by the tests that call it; null until then.
     */
    private MedicineListActivity_ list;

    /** Ibuvera with a daily plan in "Morgens", and the group's list open. */
    private MedicineDetail openGroupWithPlannedMedicine() throws Exception {
        Activity main = MedicationSteps.openMedication();
        MedicineDetail medicine = MedicationSteps.storeMedicine(group("Morgens"), "3301122", IBUVERA, "Schmerzmittel");
        MedicationSteps.storeDailyPlan(medicine);
        tap(main, "Morgens");
        list = next(main, MedicineListActivity_.class);
        return medicine;
    }

    private static MedicineGroupMoveActivity openMove(Activity from) throws InterruptedException {
        MedicineGroupMoveActivity move = next(from, MedicineGroupMoveActivity.class);
        // Waiting for "Abends" makes sure the target groups have loaded before anything is tapped.
        waitFor(() -> shows(move, "Abends"));
        return move;
    }

    /**
     * From the group list it is pressed once after picking the medicine and once after picking the
     * target; from a detail screen only the second press is needed.
     */
    private static void tapButton(Activity move) {
        move.findViewById(R.id.fragment_medication_groups_list_move_button).performClick();
        AppRun.idle();
    }

    /** The medicines of that group (of the default profile). */
    private static List<MedicineDetail> in(String groupName) throws Exception {
        // Looks only at the first profile, as MedicationSteps.group does.
        return db().queryMedicinesByGroupId(group(groupName).getId());
    }

    @Test
    public void movedMedicineChangesGroupWithItsPlan() throws Exception {
        MedicineDetail medicine = openGroupWithPlannedMedicine();
        menu(list, R.id.menu_medication_group_select);
        MedicineGroupMoveActivity move = next(list, MedicineGroupMoveActivity.class);
        waitFor(() -> shows(move, IBUVERA));
        tap(move, IBUVERA);
        // While only the medicine has been picked, the copy switch is still hidden.
        assertFalse(move.findViewById(R.id.fragment_medication_groups_switch).isShown());
        tapButton(move);
        // The copy option follows the mode it depends on.
        assertTrue(move.findViewById(R.id.fragment_medication_groups_switch).isShown());
        tap(move, "Abends");
        // The second press moves the medicine to "Abends" and finishes the move screen.
        tapButton(move);
        back(move, list);

        assertTrue(shows(list, list.getString(R.string.medication_medicine_detail_move_success)));
        assertFalse(shows(list, IBUVERA));
        // Same database id: the row was moved, not copied.
        assertEquals(medicine.getDbId(), in("Abends").get(0).getDbId());
        // The plan follows the medicine with its single 08:00 time.
        assertEquals(1, plan(medicine).getReminderTimes().size());
    }

    /** Copies Ibuvera from its detail screen into "Abends" and "Mittags", answering the reminder question. */
    private void copyFromDetail(String answer) throws Exception {
        openGroupWithPlannedMedicine();
        tap(list, IBUVERA);
        MyMedicineDetailActivity_ detail = next(list, MyMedicineDetailActivity_.class);
        menu(detail, R.id.menu_medication_medicine_detail_move_copy);
        MedicineGroupMoveActivity move = openMove(detail);
        // Tapping the switch's label turns on copy mode before the targets are picked.
        tap(move, "Kopieren statt verschieben");
        tap(move, "Abends");
        tap(move, "Mittags");
        tapButton(move);
        // Answers the question whether the reminder is copied along with the medicines.
        tapInDialog(answer);
        back(move, detail);
        assertTrue(shows(detail, detail.getString(R.string.medication_medicine_detail_move_copy_success)));
        // The original stays in Morgens.
        assertEquals(IBUVERA, in("Morgens").get(0).getName());
    }

    @Test
    public void copiesTakeThePlanAlongWhenAsked() throws Exception {
        copyFromDetail(RuntimeEnvironment.getApplication().getString(R.string.medication_group_clone_dialog_copy));
        for (String target : Arrays.asList("Abends", "Mittags")) {
            // Each copy has a plan of its own with the daily iteration and one time.
            Reminder copied = plan(in(target).get(0));
            assertEquals(Reminder.ReminderIteration.DAILY, copied.getIteration());
            assertEquals(1, copied.getReminderTimes().size());
        }
    }

    @Test
    public void copiesLeaveThePlanBehindWhenNotAsked() throws Exception {
        copyFromDetail(RuntimeEnvironment.getApplication().getString(R.string.medication_group_clone_dialog_not_copy));
        assertEquals(IBUVERA, in("Abends").get(0).getName());
        // Both copies have no plan when the answer declines.
        assertNull(plan(in("Abends").get(0)));
        assertNull(plan(in("Mittags").get(0)));
    }

    @Test
    public void medicineOfAnotherProfileMovesIntoTheActiveProfile() throws Exception {
        MedicationSteps.launch();
        // A second profile; group(name) and in() use the first profile from queryProfiles, so
        // Anna's groups are reached only through group(anna, ...).
        Profile anna = new Profile("Anna", new LocalDate(2015, 3, 1), Profile.Gender.FEMALE, Profile.ProfileColor.GREEN, Profile.ProfileSymbol.STANDARD);
        db().createOrUpdateProfile(anna);
        // Gives Anna the default groups, her own "Morgens" included.
        db().createMedicineGroupsDefault(anna);
        MedicineGroup annasGroup = group(anna, "Morgens");
        MedicineDetail medicine = MedicationSteps.storeMedicine(annasGroup, "3301122", IBUVERA, "Schmerzmittel");
        MedicationSteps.storeDailyPlan(medicine);

        // Anna's buy reminder notification opens her medicine
        Context context = RuntimeEnvironment.getApplication();
        ApoNotificationManager_.getInstance_(context).showNotificationBuyReminder(context, new NotificationBuyReminderInfo(anna, medicine, 0));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's content PendingIntent holds the intent it would fire, and starting
        // the detail screen with it mimics tapping the notification.
        MyMedicineDetailActivity_ detail = MedicationSteps.start(MyMedicineDetailActivity_.class,
                shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent());
        menu(detail, R.id.menu_medication_medicine_detail_move_copy);
        MedicineGroupMoveActivity move = openMove(detail);
        // "Abends" here is a group of the first profile, not Anna's.
        tap(move, "Abends");
        tapButton(move);
        back(move, detail);

        assertEquals(medicine.getDbId(), in("Abends").get(0).getDbId());
        // Anna's group is left empty, so the medicine was moved rather than copied.
        assertTrue(db().queryMedicinesByGroupId(annasGroup.getId()).isEmpty());
        // The plan moved along with its single time.
        assertEquals(1, plan(medicine).getReminderTimes().size());
    }
}
