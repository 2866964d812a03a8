/*
 * Robolectric tests drive the app's profile screens (add, reject an incomplete form, edit, switch
 * from the side menu header, delete, refuse to delete the last profile) and check the database,
 * the active-profile preference, the action bar title and the texts on screen. Each test starts
 * the app afresh, so at first only the default profile exists. The second profile "Anna" is stored
 * straight into the database with its default medicine groups, and the profile-changed broadcast
 * is sent so open screens can pick it up. Screens edited from the manage list run in their own
 * activity, and the tests bring the main activity back before asserting.
 */
package at.or.wellarel.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import at.or.wellarel.AppRun;
import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppPreferences;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.MedicineDetail;
import at.or.wellarel.data.entities.MedicineGroup;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.SimpleVaccinationReminder;
import at.or.wellarel.data.entities.Vaccination;
import at.or.wellarel.data.entities.Vaccine;
import at.or.wellarel.data.entities.Disease;
import at.or.wellarel.data.entities.DiseaseGroup;
import at.or.wellarel.gui.dashboard.DashboardFragment_;
import at.or.wellarel.navigation.AppSteps;
import at.or.wellarel.util.ProfileUtil;

@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

    /**
     * The started app activity; it is cast to AppCompatActivity to read the title from its support
     * action bar.
     */
    private FragmentActivity main;
    private DatabaseManager db;

    @Before
    public void startApp() throws Exception {
        // AppRun.reset runs both before startup and after each test, so no test depends on what
        // the previous one left in the JVM.
        AppRun.reset();
        main = AppSteps.startApp();
        db = DatabaseManager.getInstance(main);
    }

    @After
    public void freshProcess() throws Exception {
        AppRun.reset();
    }

    /** A second profile, stored and announced as the app's screens do. */
    private Profile anna() throws Exception {
        // Position 1 of the symbols is chosen so the profile does not carry the first symbol
        // value.
        Profile anna = new Profile("Anna", new LocalDate(1990, 5, 17), Profile.Gender.FEMALE, Profile.ProfileColor.CYAN, Profile.ProfileSymbol.values()[1]);
        // The profile is stored first so it has an id; its default medicine groups are created
        // next, and only then is the change announced.
        db.createOrUpdateProfile(anna);
        db.createMedicineGroupsDefault(anna);
        ProfileUtil.sendProfileChangedBroadcast(main, anna);
        // Idling lets broadcast receivers and posted work finish before the caller reads screens.
        AppRun.idle();
        return anna;
    }

    /**
     * Collects the names of all stored profiles in query order; after a deletion, the list must
     * hold only the default name.
     */
    private List<String> names() throws Exception {
        List<String> names = new ArrayList<>();
        for (Profile profile : db.queryProfiles()) {
            names.add(profile.getName());
        }
        return names;
    }

    private String title() {
        return ((AppCompatActivity) main).getSupportActionBar().getTitle().toString();
    }

    /** Side menu, manage profiles, then the profile with the given name. */
    private FragmentActivity openFromManageList(String name) throws Exception {
        AppSteps.tapMenuHeader(main);
        AppSteps.tapMenu(main, R.string.sidemenu_item_profiles_manage);
        // The manage list is a RecyclerView inside the current content fragment, and the row is
        // matched by the profile's name.
        AppSteps.tapRow((RecyclerView) AppSteps.content(main).getView().findViewById(R.id.recycler_view), name);
        // The row opens a new activity; that activity is returned because the form lives there and
        // not in main.
        return AppSteps.follow(main);
    }

    @Test
    public void addedProfileIsStoredWithDefaultGroupsAndBecomesActive() throws Exception {
        AppSteps.tapMenuHeader(main);
        AppSteps.tapMenu(main, R.string.sidemenu_item_profiles_add);
        Fragment form = AppSteps.content(main);
        ((EditText) form.getView().findViewById(R.id.fragment_profile_name_edittext)).setText("Anna");
        // Gender, colour and symbol are chosen by position, so FEMALE's and GREEN's ordinals must
        // match the order of the pickers' entries.
        AppSteps.pick(form, R.id.fragment_profile_gender, Profile.Gender.FEMALE.ordinal());
        AppSteps.pickDate(form, R.id.fragment_profile_date, 1990, 5, 17);
        AppSteps.pick(form, R.id.fragment_profile_color, Profile.ProfileColor.GREEN.ordinal());
        AppSteps.pick(form, R.id.fragment_profile_symbol, 1);
        shadowOf(main).clickMenuItem(R.id.menu_profile_save);
        AppRun.idle();

        // The saved profile is fetched through the active-profile id, which also proves that
        // saving made it active.
        Profile anna = db.queryProfile(ApoAppPreferences.getActiveProfileId(main));
        assertEquals("Anna", anna.getName());
        assertEquals(Profile.Gender.FEMALE, anna.getGender());
        assertEquals(new LocalDate(1990, 5, 17), anna.getDateOfBirth());
        assertEquals(Profile.ProfileColor.GREEN, anna.getColor());
        assertEquals(Profile.ProfileSymbol.values()[1], anna.getSymbol());
        // A new profile gets 4 default medicine groups, the same count the default profile keeps
        // after the delete test.
        assertEquals(4, db.queryMedicineGroups(anna).size());
        assertEquals(DashboardFragment_.class, AppSteps.content(main).getClass());
        assertTrue(AppRun.visibleTexts(main).contains(main.getString(R.string.profile_snackbar_created)));
        assertEquals("Anna", title());
    }

    @Test
    public void incompleteFormShowsItsErrorsAndStoresNothing() throws Exception {
        AppSteps.tapMenuHeader(main);
        AppSteps.tapMenu(main, R.string.sidemenu_item_profiles_add);
        ((EditText) AppSteps.content(main).getView().findViewById(R.id.fragment_profile_name_edittext)).setText("Anna");
        shadowOf(main).clickMenuItem(R.id.menu_profile_save);
        AppRun.idle();

        // A count of 1 means only the default profile exists, so nothing was stored.
        assertEquals(1, db.queryProfiles().size());
        assertTrue(AppRun.visibleTexts(main).contains(main.getString(R.string.common_input_validation_error_mandatory)));
        // The create title still shows, so the form stayed open.
        assertEquals(main.getString(R.string.profile_title_create), title());
    }

    @Test
    public void editedProfileIsStoredAndListed() throws Exception {
        Profile anna = anna();
        FragmentActivity edit = openFromManageList("Anna");
        ((EditText) edit.findViewById(R.id.fragment_profile_name_edittext)).setText("Anna Berger");
        // No save item is clicked; going back from the edit screen is what stores the new name.
        edit.onBackPressed();
        AppSteps.returnTo(main, edit);

        assertEquals("Anna Berger", db.queryProfile(anna.getId()).getName());
        assertTrue(AppRun.visibleTexts(main).contains("Anna Berger"));
        assertTrue(AppRun.visibleTexts(main).contains(main.getString(R.string.profile_snackbar_save_success)));
    }

    @Test
    public void headerSwitchesTheActiveProfileAndTheScreensFollow() throws Exception {
        Profile anna = anna();
        // Id of the default profile, kept to check that switching back restores it.
        int me = ApoAppPreferences.getActiveProfileId(main);
        AppSteps.tapMenuHeader(main);
        AppSteps.tapRow(AppSteps.sideMenu(main), "Anna");
        assertEquals(anna.getId(), ApoAppPreferences.getActiveProfileId(main));
        assertEquals("Anna", title());
        assertTrue(AppRun.visibleTexts(main).contains(main.getString(R.string.profile_snackbar_active_profile_activated, "Anna")));

        // After the switch, the previously active default profile sits in the header's second
        // slot; clicking it switches back.
        main.findViewById(R.id.cell_sidemenu_header_profile_second).performClick();
        // Advancing the main looper by one second also runs work that was posted with a delay
        // after the click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(me, ApoAppPreferences.getActiveProfileId(main));
        assertEquals(main.getString(R.string.profiles_default_profile_name), title());
    }

    @Test
    public void deletedProfileTakesItsDataAlong() throws Exception {
        Profile anna = anna();
        // Anna is made active before deletion, so the test can check that the active id falls back
        // to the remaining profile.
        ApoAppPreferences.setActiveProfileId(main, anna.getId());
        // A medicine in her first group, a vaccination and a vaccination reminder give the
        // deletion data in several tables to remove.
        MedicineGroup group = db.queryMedicineGroups(anna).get(0);
        MedicineDetail medicine = new MedicineDetail();
        medicine.setName("Aspirin");
        medicine.setCategory("Schmerzmittel");
        medicine.setMedicineGroup(group);
        db.createMedicineDetail(medicine);
        Vaccination vaccination = new Vaccination(anna);
        vaccination.setVaccine(new Vaccine("FSME-Immun", null, new DiseaseGroup("FSME", new Disease("FSME")), null));
        db.createOrUpdateVaccination(vaccination);
        db.createOrUpdateSimpleVaccinationReminder(new SimpleVaccinationReminder(anna, new Date(), new DiseaseGroup("Tetanus", new Disease("Tetanus")), null));

        FragmentActivity edit = openFromManageList("Anna");
        // The delete item asks for confirmation first; the positive dialog button carries it out.
        shadowOf(edit).clickMenuItem(R.id.menu_profile_delete);
        AppRun.idle();
        AppRun.dialogButton(AlertDialog.BUTTON_POSITIVE);
        AppSteps.returnTo(main, edit);

        assertEquals(List.of(main.getString(R.string.profiles_default_profile_name)), names());
        // The only remaining profile becomes active again.
        assertEquals(db.queryProfiles().get(0).getId(), ApoAppPreferences.getActiveProfileId(main));
        assertTrue(db.queryMedicineGroups(anna).isEmpty());
        assertTrue(db.queryMedicinesByGroupId(group.getId()).isEmpty());
        assertTrue(db.queryVaccinations(anna).isEmpty());
        assertTrue(db.querySimpleVaccinationReminders(anna).isEmpty());
        // The default profile still has its 4 groups, so the deletion touched only Anna's data.
        assertEquals(4, db.queryMedicineGroups(db.queryProfiles().get(0)).size());
        assertTrue(AppRun.visibleTexts(main).contains(main.getString(R.string.profile_snackbar_delete_success)));
    }

    @Test
    public void theOnlyProfileCannotBeDeleted() throws Exception {
        FragmentActivity edit = openFromManageList(main.getString(R.string.profiles_default_profile_name));
        // With a single profile, the delete menu item is present but hidden.
        assertFalse(shadowOf(edit).getOptionsMenu().findItem(R.id.menu_profile_delete).isVisible());
    }
}
