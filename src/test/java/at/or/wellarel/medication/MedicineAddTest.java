/*
 * Adds medicines to a group through the app's search screens, driven by MedicationSteps. One test
 * types a query, waits for filtered results, picks one and checks the stored row's group and
 * brand. The dashboard path scans a barcode through the shortcuts dialog and then picks a group on
 * a separate screen. The last two check that an unmatched code shows the empty message, and that a
 * medicine the lookup cannot resolve is reported and not stored.
 */
package at.or.wellarel.medication;

import static at.or.wellarel.AppRun.waitFor;
import static at.or.wellarel.medication.MedicationSteps.back;
import static at.or.wellarel.medication.MedicationSteps.medicineNames;
import static at.or.wellarel.medication.MedicationSteps.menu;
import static at.or.wellarel.medication.MedicationSteps.next;
import static at.or.wellarel.AppRun.shows;
import static at.or.wellarel.AppRun.tap;
import static at.or.wellarel.AppRun.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import at.or.wellarel.AppRun;
import at.or.wellarel.R;
import at.or.wellarel.data.domain.Medicine;
import at.or.wellarel.data.entities.MedicineDetail;
import at.or.wellarel.gui.medication.activities.MedicationGroupSelectActivity_;
import at.or.wellarel.gui.medication.activities.MedicineGroupSearchActivity_;
import at.or.wellarel.gui.medication.activities.MedicineListActivity_;
import at.or.wellarel.gui.medication.activities.MedicineSearchActivity_;

/** Adding a medicine to a group: by search in the group, and from a scanned barcode. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MedicineAddTest {

    /** Leaves no database or singletons of this test to the next one. */
    @After
    public void freshProcess() throws Exception {
        AppRun.reset();
    }

    /** Opens the group "Morgens" and its "add medicine" search. */
    private static MedicineGroupSearchActivity_ openGroupSearch(Activity main, MedicineListActivity_[] list) throws InterruptedException {
        // The one-element array hands the group list screen back to the caller, which needs it for
        // back, beside the search screen this method returns.
        tap(main, "Morgens");
        list[0] = next(main, MedicineListActivity_.class);
        menu(list[0], R.id.menu_medication_group_medicine_add);
        return next(list[0], MedicineGroupSearchActivity_.class);
    }

    /** Waits for the result list of the text just searched (a new search follows a pause in typing). */
    private static void awaitOnly(Activity search, String shown, String gone) throws InterruptedException {
        // Both conditions must hold, so results still showing from before the typed text was
        // searched do not count as done.
        waitFor(() -> shows(search, shown) && !shows(search, gone));
    }

    @Test
    public void searchedMedicineIsStoredInTheGroup() throws Exception {
        Activity main = MedicationSteps.openMedication();
        MedicineListActivity_[] list = new MedicineListActivity_[1];
        MedicineGroupSearchActivity_ search = openGroupSearch(main, list);
        ((EditText) search.findViewById(R.id.fragment_medication_medicine_search_input)).setText("Ibu");
        // Paravera should not be among the "Ibu" results, so its absence shows the list has been
        // filtered.
        awaitOnly(search, "Ibuvera 400 mg Filmtabletten", "Paravera 500 mg Tabletten");
        tap(search, "Ibuvera 400 mg Filmtabletten");
        back(search, list[0]);

        assertTrue(shows(list[0], "Ibuvera 400 mg Filmtabletten"));
        assertTrue(shows(list[0], main.getString(R.string.medication_group_medicine_added)));
        // Pharma number 3301122 is the row of the chosen Ibuvera; the app fills in its brand,
        // since the test never enters one.
        MedicineDetail stored = MedicationSteps.db().queryMedicineDetailByPharmaNumber("3301122");
        assertEquals("Morgens", stored.getMedicineGroup().getName());
        assertEquals("Vera Arzneimittel", stored.getBrand());
    }

    @Test
    public void scannedBarcodeAddsTheMedicineFromTheDashboard() throws Exception {
        Activity main = MedicationSteps.launch();
        // Camera permission is granted up front so the scan menu item can start the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        menu(main, R.id.menu_dashboard_shortcuts);
        // The shortcuts dialog offers the medicine search from the dashboard.
        tapInDialog(main.getString(R.string.dashboard_dialog_shortcuts_item_medicine));
        MedicineSearchActivity_ search = next(main, MedicineSearchActivity_.class);
        menu(search, R.id.menu_medicine_search_scan);
        // Answers the scan intent with code 4412233 as the scanner would, instead of reading a
        // camera.
        MedicationSteps.scan(search, "4412233");
        awaitOnly(search, "Cetivera 10 mg Tabletten", "Paravera 500 mg Tabletten");
        tap(search, "Cetivera 10 mg Tabletten");
        back(search, main);
        // After the search returns its result, the main screen goes on to the group selection,
        // which decides where the medicine is stored.
        MedicationGroupSelectActivity_ select = next(main, MedicationGroupSelectActivity_.class);
        tap(select, "Abends");
        back(select, main);

        waitFor(() -> shows(main, main.getString(R.string.medication_group_medicine_added)));
        // Abends holds only the scanned medicine.
        assertEquals(Collections.singletonList("Cetivera 10 mg Tabletten"), medicineNames("Abends"));
    }

    @Test
    public void scannedCodeWithoutMatchShowsNoMedicine() throws Exception {
        Activity main = MedicationSteps.openMedication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MedicineGroupSearchActivity_ search = openGroupSearch(main, new MedicineListActivity_[1]);
        menu(search, R.id.menu_medicine_search_scan);
        MedicationSteps.scan(search, "9999999");
        // 9999999 matches nothing, so the search shows its empty message.
        waitFor(() -> shows(search, search.getString(R.string.medicine_search_empty)));
    }

    @Test
    public void medicineTheServiceCannotFindIsNotStored() throws Exception {
        Activity main = MedicationSteps.openMedication();
        MedicineListActivity_[] list = new MedicineListActivity_[1];
        MedicineGroupSearchActivity_ search = openGroupSearch(main, list);
        // Calls the selection callback directly with a medicine whose number the lookup cannot
        // resolve, skipping the result list.
        search.onMedicineSelected(new Medicine("9999999", "Unbekannt"));
        back(search, list[0]);

        assertTrue(shows(list[0], main.getString(R.string.medication_group_medicine_add_error)));
        // Morgens stays empty after the failed lookup.
        assertTrue(medicineNames("Morgens").isEmpty());
    }
}
