/*
 * Tests the vaccination record: adding vaccinations with a vaccine from the service or entered by
 * hand, the chronological list, editing, deleting, the per-disease screen and the recommendation
 * linked from it. Each test drives the UI through the VaccinationSupport helpers and then checks
 * what is stored through db() and profile(). Screens opened from one another are returned through
 * Opened.returnResult, innermost first, which passes each result back to the screen that started
 * it. Two guards are covered as well: a profile without a complete profile gets a dialog instead
 * of the record, and a save without a vaccine stores nothing.
 */
package at.or.wellarel.vaccination;

import static at.or.wellarel.vaccination.VaccinationSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import at.or.wellarel.AppRun;
import at.or.wellarel.R;
import at.or.wellarel.data.entities.Vaccination;
import at.or.wellarel.data.entities.Vaccine;
import at.or.wellarel.gui.profile.ProfileActivity_;
import at.or.wellarel.gui.vaccinationrecord.VaccinationRecordFragment;
import at.or.wellarel.gui.vaccinationrecord.diseases.DiseaseGroupsActivity_;
import at.or.wellarel.gui.vaccinationrecord.recommendations.details.VaccinationRecommendationActivity_;
import at.or.wellarel.gui.vaccinationrecord.vaccinations.detail.VaccinationActivity_;
import at.or.wellarel.gui.vaccinationrecord.vaccinations.disease.VaccinationsForDiseaseActivity_;
import at.or.wellarel.gui.vaccinationrecord.vaccines.VaccinesActivity_;

/** The vaccination record (side menu "Impfpass"). */
@RunWith(RobolectricTestRunner.class)
public class VaccinationRecordTest {

    /**
     * The text the record shows when the profile has no vaccinations. It is used to check that
     * deleting the last one empties the record.
     */
    private static final String NO_VACCINATIONS = "Es sind noch keine Impfungen eingetragen.";

    @Before
    public void freshApp() throws Exception {
        AppRun.reset();
    }

    @Test
    public void vaccinePickedFromTheServiceIsStoredAndListedByItsDiseases() throws Exception {
        FragmentActivity main = recordWith("Influvera Tetra", new LocalDate(2023, 10, 12));

        assertTrue(shows(main, main.getString(R.string.vaccinations_save_created)));
        assertTrue(shows(main, "Influenza (Grippe)"));
        // Exactly one vaccination is stored. The disease group name stored with it differs from
        // the label the record shows for that disease.
        List<Vaccination> stored = db().queryVaccinations(profile());
        assertEquals(1, stored.size());
        assertEquals("Influvera Tetra", stored.get(0).getVaccine().getName());
        assertEquals("Influenza", stored.get(0).getVaccine().getDiseaseGroup().getName());
        // The stored Date is turned into a LocalDate so that only the calendar day is compared.
        assertEquals(new LocalDate(2023, 10, 12), LocalDate.fromDateFields(stored.get(0).getDate()));
    }

    @Test
    public void manualVaccineIsStoredWithTheDiseaseGroupPicked() throws Exception {
        completeProfile(new LocalDate(1980, 5, 4));
        FragmentActivity main = openFromSideMenu(R.string.sidemenu_item_vaccinations);
        Opened<VaccinationActivity_> edit = startAdd(main, new LocalDate(2022, 6, 1));
        Opened<VaccinesActivity_> vaccines = openVaccines(edit);
        ((EditText) vaccines.activity.findViewById(R.id.fragment_vaccines_search)).setText("Stamaril");
        String notInList = main.getString(R.string.vaccines_vaccine_not_in_list);
        AppRun.waitFor(() -> shows(vaccines.activity, notInList));
        click(vaccines.activity, notInList);
        // enter supplies the name for the manual vaccine, and after that the disease group picker
        // is opened.
        enter("Stamaril");
        Opened<DiseaseGroupsActivity_> groups = next(vaccines.activity, DiseaseGroupsActivity_.class);
        AppRun.waitFor(() -> shows(groups.activity, "FSME"));
        click(groups.activity, "FSME");
        // Results are returned innermost first, groups and then vaccines, so the edit screen gets
        // both the name and the group before it is saved.
        groups.returnResult();
        vaccines.returnResult();
        assertTrue(shows(edit.activity, "Stamaril"));
        // The edit screen marks the vaccine as entered by hand, and the stored vaccine carries the
        // same flag.
        assertTrue(shows(edit.activity, "Manuell eingegeben"));
        menu(edit.activity, R.id.menu_vaccination_save);
        edit.returnResult();

        assertTrue(shows(main, "FSME (Zeckenenzephalitis)"));
        Vaccine stored = db().queryVaccinations(profile()).get(0).getVaccine();
        assertEquals("Stamaril", stored.getName());
        assertTrue(stored.isCreatedManually());
        assertEquals("FSME", stored.getDiseaseGroup().getName());
    }

    @Test
    public void chronologicalListByYearThenEditAndDelete() throws Exception {
        FragmentActivity main = recordWith("Influvera Tetra", new LocalDate(2023, 10, 12));
        Opened<VaccinationActivity_> add = startAdd(main, new LocalDate(2021, 3, 1));
        pickVaccine(add, "Quadravera Kombi Fertigspritze");
        menu(add.activity, R.id.menu_vaccination_save);
        add.returnResult();
        menu(main, R.id.menu_vaccinations_sort_filter);
        choose(main.getString(R.string.vaccinations_sort_dialog_option_chronological));
        // The expected list row is built from the app's own format string, with the day written as
        // dd.MM.yyyy.
        String quadravera2021 = main.getString(R.string.vaccinations_date_and_vaccine, "01.03.2021", "Quadravera Kombi Fertigspritze");
        List<String> texts = AppRun.visibleTexts(main);
        // indexOf returns -1 for a missing text, so the >= 0 check is needed for the order
        // comparison to mean anything. The later year header comes first, and each year header
        // comes before its own rows.
        assertTrue(texts.indexOf("2023") >= 0 && texts.indexOf("2023") < texts.indexOf("2021"));
        assertTrue(texts.indexOf("2021") < texts.indexOf(quadravera2021));

        click(main, quadravera2021);
        Opened<VaccinationActivity_> change = next(main, VaccinationActivity_.class);
        pickDate(change.activity, R.id.fragment_vaccination_date_fragment_container, new LocalDate(2024, 2, 2));
        // The editor is left with back instead of save. The checks that follow show that the
        // changed date is kept anyway.
        change.activity.onBackPressed();
        AppRun.idle();
        change.returnResult();
        texts = AppRun.visibleTexts(main);
        assertTrue(texts.indexOf("2024") >= 0 && texts.indexOf("2024") < texts.indexOf("2023"));
        // The 2021 header is gone because the only vaccination in that year was moved to 2024.
        assertFalse(texts.contains("2021"));

        click(main, main.getString(R.string.vaccinations_date_and_vaccine, "12.10.2023", "Influvera Tetra"));
        Opened<VaccinationActivity_> delete = next(main, VaccinationActivity_.class);
        menu(delete.activity, R.id.menu_vaccination_delete);
        // Deleting asks for confirmation. Once confirmed, the 2023 header disappears and only the
        // moved vaccination is left in storage.
        AppRun.confirm();
        delete.returnResult();
        assertFalse(shows(main, "2023"));
        List<Vaccination> stored = db().queryVaccinations(profile());
        assertEquals(1, stored.size());
        assertEquals(new LocalDate(2024, 2, 2), LocalDate.fromDateFields(stored.get(0).getDate()));
    }

    @Test
    public void diseaseShowsItsVaccinationsAndTheRecommendationForTheAge() throws Exception {
        FragmentActivity main = recordWith("Quadravera Kombi Fertigspritze", new LocalDate(2021, 3, 1));
        // The combined vaccine is also listed under this disease, so its screen shows that
        // vaccination with the date it was given.
        click(main, "Tetanus");
        Opened<VaccinationsForDiseaseActivity_> disease = next(main, VaccinationsForDiseaseActivity_.class);
        assertTrue(shows(disease.activity, "Quadravera Kombi Fertigspritze"));
        assertTrue(shows(disease.activity, "01.03.2021"));

        // The info menu item only becomes visible once the recommendation for the disease has
        // loaded, so the test waits for it before opening the item.
        AppRun.waitFor(() -> menuItem(disease.activity, R.id.menu_vaccinations_info).isVisible());
        menu(disease.activity, R.id.menu_vaccinations_info);
        Opened<VaccinationRecommendationActivity_> recommendation = next(disease.activity, VaccinationRecommendationActivity_.class);
        AppRun.waitFor(() -> shows(recommendation.activity, "alle 10 Jahre"));
        assertTrue(shows(recommendation.activity, "Auffrischung"));
        // The adult info text appears for this profile, unlike the pregnancy group's
        // recommendation in the other test.
        assertTrue(shows(recommendation.activity, main.getString(R.string.vaccinationrecommendation_info_adult)));
    }

    @Test
    public void incompleteProfileGetsTheProfileDialogInsteadOfTheRecord() throws Exception {
        // No completeProfile call here, so the profile is incomplete and opening the record is
        // expected to show the profile dialog instead.
        FragmentActivity main = openFromSideMenu(R.string.sidemenu_item_vaccinations);

        assertTrue(shows(main, main.getString(R.string.sidemenu_warning_profile_title)));
        // The content fragment must not have become the record, even though the side menu item was
        // chosen.
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("ContentFragment") instanceof VaccinationRecordFragment);
        AppRun.confirm();
        Intent profileScreen = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity_.class.getName(), profileScreen.getComponent().getClassName());
        // The profile screen is opened for the current profile. The default of -1 makes a missing
        // extra fail the comparison.
        assertEquals(profile().getId(), profileScreen.getIntExtra(ProfileActivity_.M_PROFILE_ID_EXTRA, -1));
    }

    @Test
    public void saveWithoutVaccineAsksForItAndStoresNothing() throws Exception {
        completeProfile(new LocalDate(1980, 5, 4));
        FragmentActivity main = openFromSideMenu(R.string.sidemenu_item_vaccinations);
        Opened<VaccinationActivity_> edit = startAdd(main, new LocalDate(2023, 1, 1));

        menu(edit.activity, R.id.menu_vaccination_save);

        // The editor stays open, shows the mandatory-field error and writes nothing to the
        // database.
        assertFalse(edit.activity.isFinishing());
        assertTrue(shows(edit.activity, main.getString(R.string.common_input_validation_error_mandatory)));
        assertTrue(db().queryVaccinations(profile()).isEmpty());
    }

    @Test
    public void deletingTheDiseasesLastVaccinationClosesItsScreen() throws Exception {
        FragmentActivity main = recordWith("Influvera Tetra", new LocalDate(2023, 10, 12));
        click(main, "Influenza (Grippe)");
        Opened<VaccinationsForDiseaseActivity_> disease = next(main, VaccinationsForDiseaseActivity_.class);
        click(disease.activity, "Influvera Tetra");
        Opened<VaccinationActivity_> delete = next(disease.activity, VaccinationActivity_.class);
        menu(delete.activity, R.id.menu_vaccination_delete);
        AppRun.confirm();
        delete.returnResult();

        // Once the disease has no vaccinations left, its screen finishes by itself, and returning
        // to the record shows the empty-state text.
        assertTrue(disease.activity.isFinishing());
        disease.returnResult();
        assertTrue(shows(main, NO_VACCINATIONS));
        assertTrue(db().queryVaccinations(profile()).isEmpty());
    }
}
