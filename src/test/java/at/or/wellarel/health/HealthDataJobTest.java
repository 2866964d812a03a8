/*
 * Runs the health data screens end to end under Robolectric, with a tall screen so that more of
 * each page is laid out. Each test opens the page through Screens, types into fields or taps, and
 * then checks both the profile or ingredients stored through DatabaseManager and what the screen
 * shows. Personal data is checked only after a trip to the dashboard and back, since the page
 * saves on pause. The intolerance tests start child screens for a result and hand their results
 * back through Screens.ForResult, and AppRun.reset runs after every test, whether it passed or
 * failed.
 */
package at.or.wellarel.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import at.or.wellarel.AppRun;
import at.or.wellarel.R;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.Ingredient;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.diary.Screens;
import at.or.wellarel.gui.health.intolerances.IngredientActivity_;
import at.or.wellarel.gui.medication.activities.MedicineSearchActivity_;
import at.or.wellarel.gui.medicine.MedicineDetailActivity_;

/** Health data from the side menu: personal data, and intolerances (ingredients, medicines). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class HealthDataJobTest {

    /**
     * The medicine the search for "Ibu" must list; it is then added as an intolerance, opened for
     * its details and deleted again.
     */
    private static final String MEDICINE = "Ibuvera 400 mg Filmtabletten";

    @After
    public void closeApp() throws Exception {
        AppRun.reset();
    }

    private static void type(FragmentActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String field(FragmentActivity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private static Profile profile(FragmentActivity a) throws Exception {
        // Reads the first stored profile; the tests read and write only that one.
        return DatabaseManager.getInstance(a).queryProfiles().get(0);
    }

    /** Leaves health data for the dashboard (the page saves when it pauses) and comes back. */
    private static void leaveAndReturn(FragmentActivity main) {
        // Showing the dashboard pauses the health data page, which stores the fields; coming back
        // lets the later field checks see what the page shows after the round trip.
        Screens.sideMenu(main, R.string.sidemenu_item_dashboard);
        Screens.sideMenu(main, R.string.sidemenu_item_health_data);
    }

    private static List<String> texts(FragmentActivity a) {
        return AppRun.visibleTexts(a);
    }

    @Test
    public void personalDataIsSavedAndShownAgain() throws Exception {
        FragmentActivity main = Screens.openFromSideMenu(R.string.sidemenu_item_health_data);
        type(main, R.id.fragment_personal_health_insurance_number_edittext, "1234 010180");
        type(main, R.id.fragment_personal_health_insurance_name_edittext, "ÖGK");
        type(main, R.id.fragment_personal_health_height_edittext, "178");
        type(main, R.id.fragment_personal_health_weight_edittext, "72,5");
        type(main, R.id.fragment_personal_health_comment_edittext, "Pollen");
        AppRun.click(main.findViewById(R.id.fragment_personal_health_bloodtype));
        // The blood type dialog's item at index 2 is the one the later check expects as
        // A_POSITIVE.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        // Lets the dialog's click handler run before the page is left.
        AppRun.idle();

        leaveAndReturn(main);

        Profile stored = profile(main);
        assertEquals("1234 010180", stored.getInsuranceNumber());
        assertEquals("ÖGK", stored.getInsuranceName());
        assertEquals(Profile.BloodType.A_POSITIVE, stored.getBloodType());
        assertEquals(178.0, stored.getHeight(), 0);
        // The weight typed with a decimal comma, "72,5", is stored as 72.5.
        assertEquals(72.5, stored.getWeight(), 0);
        assertEquals("Pollen", stored.getComment());
        assertEquals("1234 010180", field(main, R.id.fragment_personal_health_insurance_number_edittext));
        assertEquals("ÖGK", field(main, R.id.fragment_personal_health_insurance_name_edittext));
        assertEquals("178", field(main, R.id.fragment_personal_health_height_edittext));
        // The field shows "72.5" with a point, not the comma as typed, so after the round trip it
        // is filled from the stored value.
        assertEquals("72.5", field(main, R.id.fragment_personal_health_weight_edittext));
        assertEquals("Pollen", field(main, R.id.fragment_personal_health_comment_edittext));
        // The blood type is checked as a shown text because it is chosen from a dialog, not typed
        // into a field.
        assertTrue(texts(main).contains(main.getString(R.string.health_info_bloodgroup_a_positive)));
    }

    @Test
    public void anInvalidHeightKeepsTheStoredOne() throws Exception {
        FragmentActivity main = Screens.openFromSideMenu(R.string.sidemenu_item_health_data);
        type(main, R.id.fragment_personal_health_height_edittext, "178");
        leaveAndReturn(main);

        // "1,7,8" has two separators and is not a number, while the weight typed in the same pass
        // is valid.
        type(main, R.id.fragment_personal_health_height_edittext, "1,7,8");
        type(main, R.id.fragment_personal_health_weight_edittext, "70");
        leaveAndReturn(main);

        // The invalid height leaves the stored 178 alone, but the valid weight is still saved, so
        // one bad field does not block the others.
        assertEquals(178.0, profile(main).getHeight(), 0);
        assertEquals(70.0, profile(main).getWeight(), 0);
        // After the round trip the invalid text is gone and the field shows the stored height
        // again.
        assertEquals("178", field(main, R.id.fragment_personal_health_height_edittext));
    }

    @Test
    public void intolerancesAreAddedOpenedAndDeleted() throws Exception {
        FragmentActivity main = Screens.openFromSideMenu(R.string.sidemenu_item_health_data);
        AppRun.click(main.findViewById(R.id.tabs_health_intolerances));

        // an ingredient by name
        Screens.menu(main, R.id.menu_intolerances_add_ingredient_custom);
        // Picks up the intent the main screen has just started for a result, so that the
        // ingredient screen's result can later be handed back to it.
        Screens.ForResult<IngredientActivity_> ingredient = Screens.startNextForResult(main, IngredientActivity_.class);
        type(ingredient.activity, R.id.ingredient_name_edittext, "Laktose");
        Screens.menu(ingredient.activity, R.id.menu_ingredient_save);
        // Handing the result back makes the main screen list the ingredient and show its saved
        // message.
        ingredient.returnResult();
        assertTrue(texts(main).contains("Laktose"));
        assertTrue(texts(main).contains(main.getString(R.string.health_info_intolerance_snack_active_ingredient_saved)));

        // a medicine by search
        Screens.menu(main, R.id.menu_intolerances_add_ingredient_medicine);
        Screens.ForResult<MedicineSearchActivity_> search = Screens.startNextForResult(main, MedicineSearchActivity_.class);
        // The search screen's first EditText is its search field; setting the text starts the
        // search.
        Screens.findAll(search.activity.getWindow().getDecorView(), EditText.class).get(0).setText("Ibu");
        // Waiting until another listed medicine is gone makes sure the filtered result has
        // replaced the earlier list.
        AppRun.waitFor(() -> texts(search.activity).contains(MEDICINE) && !texts(search.activity).contains("Cetivera 10 mg Tabletten"));
        AppRun.click(AppRun.findText(search.activity, MEDICINE));
        search.returnResult();
        assertTrue(texts(main).contains(main.getString(R.string.health_info_intolerance_section_medicine)));
        assertTrue(texts(main).contains(MEDICINE));

        // the medicine's details
        AppRun.click(AppRun.findText(main, MEDICINE));
        MedicineDetailActivity_ detail = AppRun.next(main, MedicineDetailActivity_.class);
        // The tapped row passes the medicine's pharma number to the detail screen as an extra.
        assertEquals("3301122", detail.getIntent().getStringExtra(MedicineDetailActivity_.PHARMA_NUMBER_EXTRA));
        // The details load from the service, so the test waits for a text they carry.
        AppRun.waitFor(() -> AppRun.findText(detail, "Vera Arzneimittel") != null);

        // both deleted in edit mode
        Screens.menu(main, R.id.menu_intolerances_edit);
        for (String name : new String[]{"Laktose", MEDICINE}) {
            // Climbs from each name to its selectable cell and ticks the first check box inside
            // it, as a user ticks the row in edit mode.
            Screens.findAll(Screens.ancestor(AppRun.findText(main, name), at.or.wellarel.gui.common.cells.BaseSelectableTextCell.class), CompoundButton.class).get(0).setChecked(true);
        }
        // Confirming removes both entries together: nothing stays stored, neither name is shown,
        // and the empty-list fallback appears.
        Screens.menu(main, R.id.menu_intolerances_confirm_deletion);

        assertTrue(DatabaseManager.getInstance(main).queryIngredients(profile(main)).isEmpty());
        assertFalse(texts(main).contains("Laktose"));
        assertFalse(texts(main).contains(MEDICINE));
        assertTrue(main.findViewById(R.id.fragment_intolerances_fallback).isShown());
    }

    @Test
    public void anIngredientWithoutNameIsNotSaved() throws Exception {
        FragmentActivity main = Screens.openFromSideMenu(R.string.sidemenu_item_health_data);
        AppRun.click(main.findViewById(R.id.tabs_health_intolerances));
        Screens.menu(main, R.id.menu_intolerances_add_ingredient_custom);
        IngredientActivity_ ingredient = AppRun.next(main, IngredientActivity_.class);

        // Saves with the name field left empty.
        Screens.menu(ingredient, R.id.menu_ingredient_save);

        // The screen stays open with an error on the name input, and no ingredient is stored.
        assertFalse(ingredient.isFinishing());
        assertNotNull(((TextInputLayout) ingredient.findViewById(R.id.ingredient_name_inputlayout)).getError());
        List<Ingredient> stored = new ArrayList<>(DatabaseManager.getInstance(main).queryIngredients(profile(main)));
        assertTrue(stored.isEmpty());
    }
}
