/*
 * Robolectric tests of the dashboard that the app opens with. Its cards and quick links, a news
 * article, the pharmacy call row and the shortcut dialog each start the screen or intent they
 * belong to, and a closed backup card stays hidden. The helper open taps a row by its text, peeks
 * at the intent the tap asked for, starts that activity, checks its class and hands its result
 * back to the main screen, so the next row can be tapped from the dashboard again. The app is
 * reset before and after every test.
 */
package at.or.wellarel.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.joda.time.LocalDate;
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
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.gui.diaries.DiariesActivity_;
import at.or.wellarel.gui.diaries.DiaryType;
import at.or.wellarel.gui.diaries.entries.common.DiaryEntryActivity_;
import at.or.wellarel.gui.emergency.EmergencyActivity_;
import at.or.wellarel.gui.health.HealthActivity_;
import at.or.wellarel.gui.media.WebActivity_;
import at.or.wellarel.gui.medication.activities.MedicationActivity_;
import at.or.wellarel.gui.medication.activities.MedicineSearchActivity_;
import at.or.wellarel.gui.medicine.MedicineInfoSearchActivity_;
import at.or.wellarel.gui.news.NewsListActitivty_;
import at.or.wellarel.gui.pharmacies.PharmaciesActivity_;
import at.or.wellarel.gui.settings.backup.BackupActivity_;
import at.or.wellarel.gui.vaccinationrecord.VaccinationRecordActivity_;
import at.or.wellarel.gui.vaccinationrecord.vaccinations.detail.VaccinationActivity_;
import at.or.wellarel.util.ProfileUtil;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Running the reset both before and after means each test starts from a fresh app even when an
     * earlier test left state behind.
     */
    @Before
    @After
    public void freshProcess() throws Exception {
        AppRun.reset();
    }

    /**
     * The list is looked up through the content fragment on every call, so it follows whatever
     * view that fragment has at the moment.
     */
    private static RecyclerView dashboard(FragmentActivity main) {
        return AppSteps.content(main).getView().findViewById(R.id.recycler_view);
    }

    /** Taps the row with the text and opens the screen it asks for; returns that screen's intent. */
    private static Intent open(FragmentActivity main, RecyclerView list, String text, Class<?> screen) throws Exception {
        AppSteps.tapRow(list, text);
        // peekNextStartedActivity leaves the intent queued, so follow can still start it; the
        // peeked intent is returned for checks on its extras.
        Intent asked = shadowOf(main).peekNextStartedActivity();
        FragmentActivity opened = AppSteps.follow(main);
        // The row text is the failure message, so a mismatch names the card that opened the wrong
        // screen.
        assertEquals(text, screen, opened.getClass());
        // Finishing the opened screen and handing its result back puts the main screen in front
        // again before the next row is tapped.
        AppSteps.returnTo(main, opened);
        return asked;
    }

    @Test
    public void cardsLeadToTheirScreens() throws Exception {
        FragmentActivity main = AppSteps.startApp();
        DatabaseManager db = DatabaseManager.getInstance(main);
        // The active profile gets a gender and a birth date and the change is broadcast, so the
        // dashboard works with a completed profile before its rows are checked.
        Profile me = db.queryProfile(ApoAppPreferences.getActiveProfileId(main));
        me.setGender(Profile.Gender.FEMALE);
        me.setDateOfBirth(new LocalDate(1975, 3, 8));
        db.createOrUpdateProfile(me);
        ProfileUtil.sendProfileChangedBroadcast(main, me);
        AppRun.idle();

        // A LinkedHashMap keeps the order of put, so the cards are opened in the order listed
        // here; tapRow scrolls from the top for each one anyway.
        Map<Integer, Class<?>> cards = new LinkedHashMap<>();
        cards.put(R.string.dashboard_warning_backup_button, BackupActivity_.class);
        cards.put(R.string.dashboard_nearby_pharmacy_button_all, PharmaciesActivity_.class);
        cards.put(R.string.dashboard_medication_button_search, MedicineInfoSearchActivity_.class);
        cards.put(R.string.dashboard_quicklink_medication, MedicationActivity_.class);
        cards.put(R.string.dashboard_quicklink_vaccination, VaccinationRecordActivity_.class);
        cards.put(R.string.dashboard_quicklink_diary, DiariesActivity_.class);
        cards.put(R.string.dashboard_quicklink_health_data, HealthActivity_.class);
        cards.put(R.string.dashboard_section_title_call_all_nummbers, EmergencyActivity_.class);
        cards.put(R.string.dashboard_section_news_more, NewsListActitivty_.class);
        // The news section appears later than the rest, so the loop starts only once its "more"
        // row can be found in the list.
        AppRun.waitFor(() -> AppSteps.listShows(dashboard(main), main.getString(R.string.dashboard_section_news_more)));
        for (Map.Entry<Integer, Class<?>> card : cards.entrySet()) {
            open(main, dashboard(main), main.getString(card.getKey()), card.getValue());
        }

        // A news row opens the web screen, and the intent open returns carries the article's
        // address in the extra mUrl.
        Intent news = open(main, dashboard(main), "Grippeimpfung: Jetzt ist der richtige Zeitpunkt", WebActivity_.class);
        assertEquals("https://www.pharmacy.example/news/grippeimpfung-jetzt", news.getStringExtra("mUrl"));

        AppSteps.tapRow(dashboard(main), main.getString(R.string.dashboard_pharmacy_call_number));
        // The dial intent leaves the app, so it is only taken off the queue and checked, not
        // followed.
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals(Uri.parse("tel:1455"), call.getData());
    }

    @Test
    public void shortcutsLeadToTheirEntryScreens() throws Exception {
        FragmentActivity main = AppSteps.startApp();
        Map<Integer, Class<?>> shortcuts = new LinkedHashMap<>();
        shortcuts.put(R.string.dashboard_dialog_shortcuts_item_medicine, MedicineSearchActivity_.class);
        shortcuts.put(R.string.dashboard_dialog_shortcuts_item_vaccination, VaccinationActivity_.class);
        shortcuts.put(R.string.dashboard_dialog_shortcuts_item_diary_bloodpressure, DiaryEntryActivity_.class);
        shortcuts.put(R.string.dashboard_dialog_shortcuts_item_diary_migraine, DiaryEntryActivity_.class);
        for (Map.Entry<Integer, Class<?>> shortcut : shortcuts.entrySet()) {
            // The shortcut dialog is opened anew for each shortcut and found by its tag inside the
            // content fragment's child fragments.
            shadowOf(main).clickMenuItem(R.id.menu_dashboard_shortcuts);
            AppRun.idle();
            Fragment dialog = AppSteps.content(main).getChildFragmentManager().findFragmentByTag("DashboardShortcutsDialog");
            RecyclerView items = ((DialogFragment) dialog).getDialog().findViewById(R.id.fragment_dialog_dashboard_shortcuts_recyclerview);
            Intent asked = open(main, items, main.getString(shortcut.getKey()), shortcut.getValue());
            // Both diary shortcuts open the same activity class, so for migraine the mDiaryType
            // extra is what tells it apart from blood pressure.
            if (shortcut.getKey() == R.string.dashboard_dialog_shortcuts_item_diary_migraine) {
                assertEquals(DiaryType.MIGRAINE, asked.getSerializableExtra("mDiaryType"));
            }
        }
    }

    @Test
    public void closedBackupCardStaysAway() throws Exception {
        FragmentActivity main = AppSteps.startApp();
        String backupButton = main.getString(R.string.dashboard_warning_backup_button);
        assertTrue(AppSteps.listShows(dashboard(main), backupButton));
        // The close button is found in the whole activity, and the backup card is assumed to be
        // the first card carrying it.
        main.findViewById(R.id.cell_base_cardview_button_close).performClick();
        AppRun.idle();
        // The preference flag is set by the close tap, and the card is then missing from every row
        // of the scrolled list.
        assertTrue(ApoAppPreferences.isBackupReminderShown(main));
        assertFalse(AppSteps.listShows(dashboard(main), backupButton));
    }
}
