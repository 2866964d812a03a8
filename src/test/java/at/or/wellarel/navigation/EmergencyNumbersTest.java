/*
 * Robolectric tests of the emergency numbers screen opened from the side menu. The first test
 * checks that every section and number shows up somewhere in the scrolled list, and that the
 * police, text and deaf-mail rows start a dial, an SMS view and a mail intent with the numbers and
 * address from the app's string resources. The second test makes Robolectric check whether an
 * activity can take the call, so the tap finds none and the app has to explain this in an alert.
 */
package at.or.wellarel.navigation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import at.or.wellarel.AppRun;
import at.or.wellarel.R;

@RunWith(RobolectricTestRunner.class)
public class EmergencyNumbersTest {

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
     * Taps the side menu item and then reads the RecyclerView from the fragment that replaced the
     * content.
     */
    private static RecyclerView openList(FragmentActivity main) {
        AppSteps.tapMenu(main, R.string.sidemenu_item_emergency_numbers);
        return AppSteps.content(main).getView().findViewById(R.id.fragment_emergency_recyclerview);
    }

    @Test
    public void listShowsTheNumbersAndEachStartsItsCallSmsOrMail() throws Exception {
        FragmentActivity main = AppSteps.startApp();
        RecyclerView list = openList(main);
        for (int text : new int[]{R.string.emergency_numbers_section_emergency, R.string.emergency_numbers_section_medical_help,
                R.string.emergency_numbers_section_emergency_help, R.string.emergency_numbers_section_advise_help,
                R.string.emergency_numbers_section_alternative_help, R.string.emergency_numbers_resuce, R.string.emergency_numbers_rat_auf_draht_number}) {
            // listShows scrolls to each position in turn, so rows below the visible part are found
            // as well; the resource text names any missing row.
            assertTrue(main.getString(text), AppSteps.listShows(list, main.getString(text)));
        }

        AppSteps.tapRow(list, main.getString(R.string.emergency_numbers_police));
        // getNextStartedActivity removes each intent from the queue, so every read sees only the
        // intent of the tap just before it.
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The expected URI is built from the same string resource the row uses, so the check holds
        // when the number changes.
        assertEquals(Uri.parse("tel:" + main.getString(R.string.emergency_numbers_police_number)), call.getData());

        AppSteps.tapRow(list, main.getString(R.string.emergency_numbers_text));
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals(Uri.parse("sms:" + main.getString(R.string.emergency_numbers_text_number)), sms.getData());

        AppSteps.tapRow(list, main.getString(R.string.emergency_numbers_via_email));
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{main.getString(R.string.emergency_numbers_deaf_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(main.getString(R.string.emergency_numbers_deaf_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void withoutAPhoneAppACallExplainsItself() throws Exception {
        FragmentActivity main = AppSteps.startApp();
        RecyclerView list = openList(main);
        // With activity checks on, starting an intent that no installed activity resolves fails;
        // under Robolectric no dialer is installed, so the rescue row has to fall back to the
        // alert text.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AppSteps.tapRow(list, main.getString(R.string.emergency_numbers_resuce));
        assertTrue(AppRun.visibleTexts(main).contains(main.getString(R.string.emergencycall_alert_msg)));
    }
}
