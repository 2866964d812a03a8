/*
 * Tests the medicine information screens against the backend replacement: search, the filter
 * screen, the details with their child screens, and adding a medicine to a medication group. Child
 * screens started for a result are started by the test from the captured intent, and their results
 * are handed back by hand with AppRun.returnResult. Every step that depends on the service waits
 * with InfoRun.waitFor, which lets the device clock move on.
 */
package at.or.wellarel.information;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import at.or.wellarel.AppRun;
import at.or.wellarel.R;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.MedicineDetail;
import at.or.wellarel.gui.media.WebActivity_;
import at.or.wellarel.gui.medicine.MedicineDetailActivity_;

/** Medicine information from the side menu, on the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class MedicineInfoTest {

    /**
     * Both medicines match the search; only the tablets pass the tablet filter used below.
     */
    private static final String TABLETS = "Paravera 500 mg Tabletten";
    private static final String SYRUP = "Paravera Saft für Kinder 40 mg/ml";

    @Test
    public void searchFilterReadDetailsAndAddToMyMedication() throws Exception {
        Activity main = openMedicines();
        search(main, "paravera");
        // Waiting until a non-matching medicine is gone makes sure the search result has replaced
        // the unfiltered list.
        InfoRun.waitFor("the search result", () -> AppRun.shows(main, TABLETS) && AppRun.shows(main, SYRUP)
                && !AppRun.shows(main, "Ibuvera 400 mg Filmtabletten"));

        // Ticks the tablet filter on the filter screen and returns, after which the syrup must
        // drop out.
        filter(main, screen -> checkbox(screen, "Tabletten").performClick());
        InfoRun.waitFor("the filtered result", () -> AppRun.shows(main, TABLETS) && !AppRun.shows(main, SYRUP));

        InfoRun.tap(main, TABLETS);
        Activity detail = AppRun.next(main);
        // The details come from the service, so the test waits for one of their texts before
        // checking the rest.
        InfoRun.waitFor("the details", () -> AppRun.shows(detail, "Wellapharm"));
        assertTrue(AppRun.shows(detail, "Gegen leichte bis mäßige Schmerzen und Fieber."));
        // The pharma number shown here is the key used for the database lookup at the end.
        assertTrue(AppRun.shows(detail, "2401234"));
        assertTrue(AppRun.shows(detail, "Schmerzmittel"));

        InfoRun.tap(detail, detail.getString(R.string.medicine_detail_show_detail));
        Activity description = AppRun.next(detail);
        // The description reaches the web view as data through loadDataWithBaseURL, not as an
        // address.
        assertThat(shadowOf(InfoRun.webView(description)).getLastLoadDataWithBaseURL().data, containsString("Paravera enthält Paracetamol."));

        InfoRun.tap(detail, detail.getString(R.string.medicine_detail_show_warnings));
        Activity warnings = AppRun.next(detail);
        // The warnings load on their own screen, so the test waits for both the heading and the
        // text.
        InfoRun.waitFor("the warnings", () -> AppRun.shows(warnings, "Gegenanzeigen")
                && AppRun.shows(warnings, "Kein Alkohol während der Einnahme."));

        // A video element on the detail screen starts WebActivity_ with the video address as its
        // URL extra.
        InfoRun.tap(detail, "Tabletten richtig einnehmen");
        Intent video = AppRun.started(detail);
        assertEquals(WebActivity_.class.getName(), video.getComponent().getClassName());
        assertEquals("https://www.health-portal.example/videos/tabletten-einnehmen.mp4", video.getStringExtra(WebActivity_.M_URL_EXTRA));

        // The name of the first default medication group, which the chooser lists.
        String morning = main.getString(R.string.medication_group_default_name_0);
        shadowOf(detail).clickMenuItem(R.id.menu_medicine_detail_add);
        Intent addRequest = AppRun.started(detail);
        // The add action starts the group chooser for a result; the test starts it from the
        // captured intent.
        Activity groups = AppRun.start(addRequest);
        InfoRun.tap(groups, morning);
        // Choosing a group asks for confirmation in a dialog before the result is set.
        AppRun.tapInDialog(main.getString(R.string.medication_group_choose_group_yes));
        AppRun.returnResult(detail, addRequest, groups);
        // The detail screen reports the addition with the chosen group's name filled into the
        // message.
        assertTrue(AppRun.shows(detail, main.getString(R.string.medicine_detail_medicine_added, morning)));
        // The medicine is stored under its pharma number, with its name and the chosen group.
        MedicineDetail stored = DatabaseManager.getInstance(main).queryMedicineDetailByPharmaNumber("2401234");
        assertEquals(TABLETS, stored.getName());
        assertEquals(morning, stored.getMedicineGroup().getName());
    }

    @Test
    public void searchWithoutMatchShowsTheEmptyText() throws Exception {
        Activity main = openMedicines();
        search(main, "gibt es nicht");
        InfoRun.waitFor("the empty text", () -> AppRun.shows(main, main.getString(R.string.medicine_search_empty)));
        // With no match the list view is hidden and only the empty text shows.
        assertFalse(main.findViewById(R.id.fragment_medication_medicine_list_view).isShown());
    }

    @Test
    public void reopenedFilterKeepsTheSelectionUntilReset() throws Exception {
        Activity main = openMedicines();
        // The ointment filter leaves only ointments, so a tablet listed without a filter
        // disappears.
        filter(main, screen -> checkbox(screen, "Salbe").performClick());
        InfoRun.waitFor("the ointments only", () -> AppRun.shows(main, "Dermavera Wund- und Heilsalbe")
                && !AppRun.shows(main, "Cetivera 10 mg Tabletten"));

        filter(main, screen -> {
            // The reopened filter screen still has the earlier choice ticked.
            assertTrue(checkbox(screen, "Salbe").isChecked());
            shadowOf(screen).clickMenuItem(R.id.menu_medicine_filter_reset);
            // Reset loads the filters from the service again, so the box clears only later and the
            // test waits for it.
            InfoRun.waitFor("the filters from the service", () -> !checkbox(screen, "Salbe").isChecked());
        });
        // Back on the search, the list shows all medicines again.
        InfoRun.waitFor("all medicines again", () -> AppRun.shows(main, "Cetivera 10 mg Tabletten"));
    }

    @Test
    public void medicineTheServiceDoesNotKnowShowsRetry() throws Exception {
        Activity main = InfoRun.launch();
        // as a stored medicine's detail opens it (MyMedicineDetailFragment); the backend answers 404
        Activity detail = AppRun.start(MedicineDetailActivity_.intent(main).pharmaNumber("0000000").get());
        InfoRun.waitFor("the retry button", () -> detail.findViewById(R.id.fragment_medicine_detail_retry_button).isShown());
        // While the retry button shows, the info container stays hidden.
        assertFalse(detail.findViewById(R.id.fragment_medicine_info_container).isShown());
    }

    /**
     * Steps run on the filter screen; they may throw, for example from a wait.
     */
    private interface Steps {
        void on(Activity screen) throws Exception;
    }

    private static Activity openMedicines() throws Exception {
        Activity main = InfoRun.launch();
        InfoRun.openMenu(main, R.string.sidemenu_item_medicines);
        return main;
    }

    private static void search(Activity main, String text) {
        ((EditText) main.findViewById(R.id.fragment_medication_medicine_search_input)).setText(text);
    }

    /** Opens the filter screen from the search's menu, takes the steps there and goes back. */
    private static void filter(Activity main, Steps steps) throws Exception {
        // Clicking the menu item through the shadow activity fires the search's filter action.
        shadowOf(main).clickMenuItem(R.id.menu_medicine_search_filter);
        Intent request = AppRun.started(main);
        // Robolectric does not start the captured activity on its own, so the test starts it from
        // the request.
        Activity screen = AppRun.start(request);
        // The filter list comes from the service; the tablet filter showing means it has arrived.
        InfoRun.waitFor("the filters", () -> AppRun.shows(screen, "Tabletten"));
        steps.on(screen);
        // Back closes the filter screen the way a user leaves it; its result is then handed back
        // to the search.
        screen.onBackPressed();
        AppRun.returnResult(main, request, screen);
    }

    private static CheckBox checkbox(Activity filterScreen, String filter) {
        // The label's parent row holds the check box, so it is found by the label's text and then
        // by its id.
        return ((ViewGroup) AppRun.findShown(filterScreen.getWindow().getDecorView(), filter).getParent()).findViewById(R.id.cell_checkbox);
    }
}
