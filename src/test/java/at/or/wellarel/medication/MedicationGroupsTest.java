/*
 * Walks the medication group screens with MedicationSteps, which starts each activity under its
 * own controller and hands results back when a screen finishes. It checks both the screens and the
 * groups of the first profile in the database. The tests cover adding, renaming and deleting a
 * group, refusing an empty name on save, discarding an emptied name on rename, and deleting a
 * group that holds a medicine with a daily plan. Each test begins with
 * MedicationSteps.openMedication, and AppRun.reset runs after each.
 */
package at.or.wellarel.medication;

import static at.or.wellarel.medication.MedicationSteps.back;
import static at.or.wellarel.medication.MedicationSteps.group;
import static at.or.wellarel.medication.MedicationSteps.menu;
import static at.or.wellarel.medication.MedicationSteps.next;
import static at.or.wellarel.AppRun.shows;
import static at.or.wellarel.AppRun.tap;
import static at.or.wellarel.AppRun.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import at.or.wellarel.AppRun;
import at.or.wellarel.R;
import at.or.wellarel.data.entities.MedicineDetail;
import at.or.wellarel.gui.medication.activities.MedicineGroupAddActivity_;
import at.or.wellarel.gui.medication.activities.MedicineListActivity_;

/** Medication groups: add, rename and delete a group, open its medicine list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MedicationGroupsTest {

    /** Leaves no database or singletons of this test to the next one. */
    @After
    public void freshProcess() throws Exception {
        AppRun.reset();
    }

    /**
     * Sets the name field's text directly, without key events, on whichever group screen is open.
     */
    private static void typeName(Activity screen, String name) {
        ((EditText) screen.findViewById(R.id.fragment_medication_groups_add_text_name)).setText(name);
    }

    @Test
    public void groupIsAddedOpenedRenamedAndDeleted() throws Exception {
        Activity main = MedicationSteps.openMedication();
        menu(main, R.id.menu_medication_add);
        MedicineGroupAddActivity_ add = next(main, MedicineGroupAddActivity_.class);
        typeName(add, "Urlaub");
        menu(add, R.id.menu_medication_group_save);
        // Saving finishes the add screen; back waits for that and resumes the main screen with its
        // result before the list is checked.
        back(add, main);
        assertTrue(shows(main, "Urlaub"));
        AppRun.waitAsTimePasses("its message", () -> shows(main, main.getString(R.string.medication_group_added)));

        tap(main, "Urlaub");
        MedicineListActivity_ list = next(main, MedicineListActivity_.class);
        assertTrue(shows(list, "Urlaub"));
        assertTrue(shows(list, "In dieser Gruppe sind noch keine Medikamente."));

        menu(list, R.id.menu_medication_group_edit);
        MedicineGroupAddActivity_ edit = next(list, MedicineGroupAddActivity_.class);
        typeName(edit, "Reise");
        // The rename is saved by pressing back rather than through a save menu item, so back then
        // waits for the screen to finish.
        edit.onBackPressed();
        back(edit, list);
        assertTrue(shows(list, "Reise"));
        AppRun.waitAsTimePasses("its message", () -> shows(list, list.getString(R.string.medication_group_edited)));
        assertNotNull(group("Reise"));

        menu(list, R.id.menu_medication_group_delete);
        // Deletion asks first; confirming finishes the group list, which back waits for.
        tapInDialog(list.getString(R.string.medication_group_delete_alert_yes));
        back(list, main);
        assertFalse(shows(main, "Reise"));
        AppRun.waitAsTimePasses("its message", () -> shows(main, main.getString(R.string.medication_group_deleted)));
        assertNull(group("Reise"));
    }

    @Test
    public void groupWithoutNameIsNotSaved() throws Exception {
        Activity main = MedicationSteps.openMedication();
        menu(main, R.id.menu_medication_add);
        MedicineGroupAddActivity_ add = next(main, MedicineGroupAddActivity_.class);
        menu(add, R.id.menu_medication_group_save);
        // An empty name keeps the add screen open instead of saving.
        assertFalse(add.isFinishing());
        // The first profile still has 4 groups, so the empty save created none.
        assertEquals(4, MedicationSteps.db().queryMedicineGroups(MedicationSteps.db().queryProfiles().get(0)).size());
    }

    @Test
    public void emptiedNameOnRenameIsDiscardedAfterAsking() throws Exception {
        Activity main = MedicationSteps.openMedication();
        tap(main, "Mittags");
        MedicineListActivity_ list = next(main, MedicineListActivity_.class);
        menu(list, R.id.menu_medication_group_edit);
        MedicineGroupAddActivity_ edit = next(list, MedicineGroupAddActivity_.class);
        typeName(edit, "");
        edit.onBackPressed();
        // Lets pending work run so the question about the invalid input is up before the screen is
        // checked.
        AppRun.idle();
        // With an empty name, back does not finish the screen; it waits for the answer in the
        // dialog.
        assertFalse(edit.isFinishing());
        tapInDialog(edit.getString(R.string.common_dialog_input_invalid_button_discard_input));
        back(edit, list);
        assertTrue(shows(list, "Mittags"));
        // Discarding keeps the old name both in the list and in the database.
        assertNotNull(group("Mittags"));
    }

    @Test
    public void deletedGroupTakesItsMedicinesAndPlans() throws Exception {
        Activity main = MedicationSteps.openMedication();
        // The medicine and its 08:00 daily plan are written straight to the database before the
        // group list is opened.
        MedicineDetail medicine = MedicationSteps.storeMedicine(group("Abends"), "4412233", "Cetivera 10 mg Tabletten", "Antiallergikum");
        MedicationSteps.storeDailyPlan(medicine);
        tap(main, "Abends");
        MedicineListActivity_ list = next(main, MedicineListActivity_.class);
        assertTrue(shows(list, "Cetivera 10 mg Tabletten"));
        menu(list, R.id.menu_medication_group_delete);
        tapInDialog(list.getString(R.string.medication_group_delete_alert_yes));
        back(list, main);
        // Deleting the group removes its medicine and the medicine's pill plan as well.
        assertNull(MedicationSteps.db().queryMedicineDetailsByUniqueId(medicine.getDbId()));
        assertNull(MedicationSteps.plan(medicine));
    }
}
