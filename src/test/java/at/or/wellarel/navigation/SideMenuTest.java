/*
 * Robolectric tests of the main screen's side menu and back handling. Each plain menu item
 * replaces the content fragment with its screen, and the profile items are tapped only after the
 * header has opened the profile part of the menu. Contact and homepage start outside intents and
 * leave the current content as it was. The vaccination record asks for the missing profile data
 * before it opens. A separate test launches the app without confirming the end-of-life dialog, so
 * that its other button can be tried. The app is reset before and after every test.
 */
package at.or.wellarel.navigation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import at.or.wellarel.AppRun;
import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppPreferences;
import at.or.wellarel.gui.dashboard.DashboardFragment_;
import at.or.wellarel.gui.diaries.DiariesFragment_;
import at.or.wellarel.gui.emergency.EmergencyFragment_;
import at.or.wellarel.gui.health.HealthFragment_;
import at.or.wellarel.gui.healthtopics.TopicsFragment_;
import at.or.wellarel.gui.medication.fragments.MedicationFragment_;
import at.or.wellarel.gui.medicine.MedicineInfoSearchFragment_;
import at.or.wellarel.gui.news.NewsListFragment_;
import at.or.wellarel.gui.pharmacies.PharmaciesFragment_;
import at.or.wellarel.gui.profile.ProfileActivity_;
import at.or.wellarel.gui.profile.ProfileFragment_;
import at.or.wellarel.gui.profile.ProfilesFragment_;
import at.or.wellarel.gui.settings.SettingsFragment_;
import at.or.wellarel.gui.vaccinationrecord.VaccinationRecordFragment_;
import at.or.wellarel.gui.vaccinationrecord.recommendations.groups.VaccinationGroupsFragment_;

@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

    /**
     * Running the reset both before and after means each test starts from a fresh app even when an
     * earlier test left state behind.
     */
    @Before
    @After
    public void freshProcess() throws Exception {
        AppRun.reset();
    }

    @Test
    public void everyMenuItemOpensItsScreen() throws Exception {
        FragmentActivity main = AppSteps.startApp();
        // A LinkedHashMap keeps the order of put; the dashboard comes last, so the loop ends on
        // the screen the app started with.
        Map<Integer, Class<?>> screens = new LinkedHashMap<>();
        screens.put(R.string.sidemenu_item_pharmacies, PharmaciesFragment_.class);
        screens.put(R.string.sidemenu_item_medicines, MedicineInfoSearchFragment_.class);
        screens.put(R.string.sidemenu_item_health_topics, TopicsFragment_.class);
        screens.put(R.string.sidemenu_item_news, NewsListFragment_.class);
        screens.put(R.string.sidemenu_item_vaccination_recommendations, VaccinationGroupsFragment_.class);
        screens.put(R.string.sidemenu_item_emergency_numbers, EmergencyFragment_.class);
        screens.put(R.string.sidemenu_item_medication, MedicationFragment_.class);
        screens.put(R.string.sidemenu_item_diaries, DiariesFragment_.class);
        screens.put(R.string.sidemenu_item_health_data, HealthFragment_.class);
        screens.put(R.string.sidemenu_item_settings, SettingsFragment_.class);
        screens.put(R.string.sidemenu_item_dashboard, DashboardFragment_.class);
        for (Map.Entry<Integer, Class<?>> screen : screens.entrySet()) {
            AppSteps.tapMenu(main, screen.getKey());
            // The content fragment is compared by class, and the item's text is the failure
            // message, so a mismatch names the menu item.
            assertEquals(main.getString(screen.getKey()), screen.getValue(), AppSteps.content(main).getClass());
        }

        // The add and manage profile rows can only be tapped once this tap has opened the profile
        // part of the menu.
        AppSteps.tapMenuHeader(main);
        AppSteps.tapMenu(main, R.string.sidemenu_item_profiles_add);
        assertEquals(ProfileFragment_.class, AppSteps.content(main).getClass());
        AppSteps.tapMenu(main, R.string.sidemenu_item_profiles_manage);
        assertEquals(ProfilesFragment_.class, AppSteps.content(main).getClass());

        // A second tap on the header toggles the profile part again before the contact and
        // homepage rows are used.
        AppSteps.tapMenuHeader(main);
        AppSteps.tapMenu(main, R.string.sidemenu_item_contact);
        // Contact starts a chooser, whose EXTRA_INTENT holds the actual mail intent with address,
        // subject and body.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:"), mail.getData());
        assertArrayEquals(new String[]{main.getString(R.string.sidemenu_contact_emailadress)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The mail body has to carry the app version line that the contact item adds.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App-Version: 3.7.1.59488"));

        AppSteps.tapMenu(main, R.string.sidemenu_item_homepage);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("https://www.chamber.example"), web.getData());
        // Opening the homepage in the browser leaves the content fragment at the profiles screen
        // from before.
        assertEquals(ProfilesFragment_.class, AppSteps.content(main).getClass());
    }

    @Test
    public void vaccinationRecordAsksForTheMissingProfileDataFirst() throws Exception {
        FragmentActivity main = AppSteps.startApp();
        AppSteps.tapMenu(main, R.string.sidemenu_item_vaccinations);
        // Without gender and birth date the menu item only shows the warning and keeps the
        // dashboard as content.
        assertTrue(AppRun.visibleTexts(main).contains(main.getString(R.string.sidemenu_warning_profile_msg)));
        assertEquals(DashboardFragment_.class, AppSteps.content(main).getClass());

        AppRun.dialogButton(AlertDialog.BUTTON_POSITIVE);
        Intent asked = shadowOf(main).peekNextStartedActivity();
        assertEquals(ProfileActivity_.class.getName(), asked.getComponent().getClassName());
        // The default of -1 makes the check fail when the extra is missing, rather than match by
        // chance.
        assertEquals(ApoAppPreferences.getActiveProfileId(main), asked.getIntExtra("mProfileId", -1));
        FragmentActivity profile = AppSteps.follow(main);
        // Index 2 of the gender picker and a date set through pickDate, which takes months from 1
        // to 12, complete the profile.
        AppSteps.pick(profile.getSupportFragmentManager().findFragmentByTag("ProfileFragment"), R.id.fragment_profile_gender, 2);
        AppSteps.pickDate(profile.getSupportFragmentManager().findFragmentByTag("ProfileFragment"), R.id.fragment_profile_date, 1980, 2, 29);
        profile.onBackPressed();
        // Back saves the profile; returnTo hands its result to the main screen, which answers with
        // the save snackbar.
        AppSteps.returnTo(main, profile);
        assertTrue(AppRun.visibleTexts(main).contains(main.getString(R.string.profile_snackbar_save_success)));

        // With the profile complete, the same menu item now opens the vaccination record.
        AppSteps.tapMenu(main, R.string.sidemenu_item_vaccinations);
        assertEquals(VaccinationRecordFragment_.class, AppSteps.content(main).getClass());
    }

    @Test
    public void endOfLifeDialogOpensThePharmacySearchInTheBrowser() throws Exception {
        // AppRun.launch is used instead of startApp, because startApp confirms the end-of-life
        // dialog and this test needs it still open.
        Activity main = AppRun.launch();
        assertTrue(AppRun.visibleTexts(main).contains(main.getString(R.string.end_of_life_msg)));
        // The negative button starts a browser view of the pharmacy search address taken from the
        // app's resources.
        AppRun.dialogButton(AlertDialog.BUTTON_NEGATIVE);
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(main.getString(R.string.end_of_life_pharmacy_search_url)), browser.getData());
    }

    @Test
    public void backLeadsToTheDashboardBeforeLeavingTheApp() throws Exception {
        FragmentActivity main = AppSteps.startApp();
        AppSteps.tapMenu(main, R.string.sidemenu_item_settings);
        // The first back leaves settings for the dashboard and keeps the activity running.
        main.onBackPressed();
        AppRun.idle();
        assertEquals(DashboardFragment_.class, AppSteps.content(main).getClass());
        assertTrue(!main.isFinishing());
        // On the dashboard, back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
