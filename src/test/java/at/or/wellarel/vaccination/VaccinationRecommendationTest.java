/*
 * Tests the vaccination recommendations, reached both from the side menu and from a tab in the
 * vaccination record. The content comes from a backend service and loads asynchronously, so each
 * step waits for a known text before it interacts. groups opens the group list and waits until it
 * has loaded. recommendation then goes from a group through its diseases to a detail screen, and
 * returns it as Opened so later steps can use that activity. The shared helpers come from
 * VaccinationSupport.
 */
package at.or.wellarel.vaccination;

import static at.or.wellarel.vaccination.VaccinationSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import at.or.wellarel.AppRun;
import at.or.wellarel.R;
import at.or.wellarel.gui.media.WebActivity_;
import at.or.wellarel.gui.medicine.MedicineDetailActivity_;
import at.or.wellarel.gui.vaccinationrecord.recommendations.details.VaccinationRecommendationActivity_;
import at.or.wellarel.gui.vaccinationrecord.recommendations.groups.RecommendationGroupActivity_;
import at.or.wellarel.gui.vaccinationrecord.recommendations.groups.VaccinationGroupsActivity_;

/** Vaccination recommendations (side menu "Impfempfehlungen" and the record's tab). */
@RunWith(RobolectricTestRunner.class)
public class VaccinationRecommendationTest {

    @Before
    public void freshApp() throws Exception {
        AppRun.reset();
    }

    private static FragmentActivity groups() throws Exception {
        FragmentActivity main = openFromSideMenu(R.string.sidemenu_item_vaccination_recommendations);
        // The by-age section header appearing is what marks the group list as loaded.
        AppRun.waitFor(() -> shows(main, main.getString(R.string.vaccinationgroups_section_by_age)));
        return main;
    }

    private static Opened<VaccinationRecommendationActivity_> recommendation(FragmentActivity main, String group, String disease) throws Exception {
        click(main, group);
        Opened<RecommendationGroupActivity_> diseases = next(main, RecommendationGroupActivity_.class);
        // The disease list loads asynchronously and may need scrolling, so the wait repeats until
        // scrollTo finds the disease text.
        AppRun.waitFor(() -> scrollTo(diseases.activity.getWindow().getDecorView(), disease) != null);
        click(diseases.activity, disease);
        return next(diseases.activity, VaccinationRecommendationActivity_.class);
    }

    @Test
    public void publicGroupsByAgeAndSpecialGroupsWithDisclaimer() throws Exception {
        FragmentActivity main = groups();

        List<String> texts = AppRun.visibleTexts(main);
        int byAge = texts.indexOf(main.getString(R.string.vaccinationgroups_section_by_age));
        // The positions count from the by-age header. The first age group comes straight after it,
        // the last at offset 5, and the overall section header at offset 6, so exactly five age
        // groups lie between the two headers.
        assertEquals(byAge + 1, texts.indexOf("Säuglinge und Kleinkinder (0 bis 2 Jahre)"));
        assertEquals(byAge + 5, texts.indexOf("Erwachsene ab 65 Jahren"));
        assertEquals(byAge + 6, texts.indexOf(main.getString(R.string.vaccinationgroups_section_overall)));
        assertNotNull(scrollTo(main.getWindow().getDecorView(), "Personal im Gesundheitswesen"));
        // The disclaimer sits further down the list and is checked only after scrolling it into
        // view.
        assertTrue(scrollTo(main.getWindow().getDecorView(), main.getString(R.string.vaccinationrecommendations_disclaimer)).isShown());
    }

    @Test
    public void groupsDiseasesThenRecommendationWithPartVaccinationsInfoLinkAndVaccine() throws Exception {
        FragmentActivity main = groups();
        Opened<VaccinationRecommendationActivity_> detail = recommendation(main, "Schwangere", "Keuchhusten");
        AppRun.waitFor(() -> shows(detail.activity, "im 3. Schwangerschaftsdrittel"));
        List<String> texts = AppRun.visibleTexts(detail.activity);
        assertTrue(texts.contains(main.getString(R.string.vaccinationrecommendation_section_part_vaccinations)));
        assertTrue(texts.contains("Impfung"));
        // The combined-vaccines section header has to come before the vaccine that is listed under
        // it.
        assertTrue(texts.indexOf(main.getString(R.string.vaccinationrecommendation_section_combined_vaccines)) < texts.indexOf("Quadravera Junior"));
        // The adult info text is absent for this target group.
        assertFalse(texts.contains(main.getString(R.string.vaccinationrecommendation_info_adult)));

        menu(detail.activity, R.id.menu_vaccinationrecommendation_info);
        Intent info = shadowOf(detail.activity).getNextStartedActivity();
        assertEquals(WebActivity_.class.getName(), info.getComponent().getClassName());
        assertEquals("https://www.health-portal.example/impfungen/keuchhusten", info.getStringExtra(WebActivity_.M_URL_EXTRA));

        click(detail.activity, "Quadravera Junior");
        Opened<MedicineDetailActivity_> vaccine = next(detail.activity, MedicineDetailActivity_.class);
        AppRun.waitFor(() -> shows(vaccine.activity, "3801002"));
        assertTrue(shows(vaccine.activity, "Quadravera Junior"));
    }

    @Test
    public void recordTabShowsTheTargetGroupOfTheProfilesDateOfBirth() throws Exception {
        // A birth date four years ago places the profile in the target group of 2 to 6 years, and
        // only that group's diseases are expected.
        completeProfile(LocalDate.now().minusYears(4));
        FragmentActivity main = openFromSideMenu(R.string.sidemenu_item_vaccinations);
        main.findViewById(R.id.menu_vaccination_record_recommendations).performClick();

        AppRun.waitFor(() -> shows(main, "Kinder (2 bis 6 Jahre)"));
        assertTrue(shows(main, "Masern"));
        assertTrue(shows(main, "FSME (Zeckenenzephalitis)"));
        assertFalse(shows(main, "Tetanus"));
        menu(main, R.id.menu_vaccinationrecommendation_personal_info);
        assertEquals(VaccinationGroupsActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void diseaseWithoutInfoPageHasNoInfoLink() throws Exception {
        FragmentActivity main = groups();
        Opened<VaccinationRecommendationActivity_> detail = recommendation(main, "Säuglinge und Kleinkinder (0 bis 2 Jahre)", "Pneumokokken");
        AppRun.waitFor(() -> shows(detail.activity, "Pneumovera 13"));

        // The info menu item still exists for a disease without an info page, but it is hidden.
        assertFalse(menuItem(detail.activity, R.id.menu_vaccinationrecommendation_info).isVisible());
    }

    @Test
    public void unreachableServiceShowsTheConnectionError() throws Exception {
        completeProfile(new LocalDate(1980, 5, 4));
        FragmentActivity main = openFromSideMenu(R.string.sidemenu_item_vaccinations);
        // The backend address is read from a system property. It is saved here and restored in
        // finally so that later tests use the normal backend again.
        String backend = System.getProperty("wellarel.backend");
        // Nothing listens on loopback port 1, so the request fails and the connection error
        // snackbar is expected.
        System.setProperty("wellarel.backend", "http://127.0.0.1:1");
        try {
            main.findViewById(R.id.menu_vaccination_record_recommendations).performClick();
            AppRun.waitFor(() -> shows(main, main.getString(R.string.common_error_no_connection_snack)));
        } finally {
            System.setProperty("wellarel.backend", backend);
        }
    }
}
