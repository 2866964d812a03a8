/*
 * Checks a cold start under Robolectric. It checks which activity the launch ends on, the profile
 * and medicine groups that a first start puts in the database, the dashboard as the content
 * fragment, and the end-of-life dialog shown over it. A second test recreates the main activity
 * and counts that dialog, so a restored copy plus a newly added one would fail.
 */
package at.or.wellarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.MedicineGroup;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.gui.MainActivity_;
import at.or.wellarel.gui.dashboard.DashboardFragment_;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsMainWithDashboardUnderTheEndOfLifeDialog() throws Exception {
        // AppRun.launch hands back the activity the start ends on, and the next assertion pins
        // that activity to MainActivity_.
        Activity activity = AppRun.launch();
        assertEquals(MainActivity_.class, activity.getClass());

        DatabaseManager db = DatabaseManager.getInstance(activity);
        List<Profile> profiles = db.queryProfiles();
        // A first start is expected to create exactly one profile. Its four medicine groups
        // include one named by medication_group_default_name_0.
        assertEquals(1, profiles.size());
        List<String> groups = new ArrayList<>();
        for (MedicineGroup group : db.queryMedicineGroups(profiles.get(0))) {
            groups.add(group.getName());
        }
        assertEquals(4, groups.size());
        assertTrue(groups.contains(activity.getString(R.string.medication_group_default_name_0)));

        FragmentActivity main = (FragmentActivity) activity;
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("ContentFragment") instanceof DashboardFragment_);
        // Both fragments are looked up by tag. If no dialog has that tag, this line fails with a
        // NullPointerException rather than an assertion message.
        assertTrue(((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("EndOfLifeDialogFragment")).getDialog().isShowing());
        assertTrue(AppRun.visibleTexts(activity).contains(activity.getString(R.string.end_of_life_title)));
    }

    @Test
    public void turningThePhoneKeepsOneEndOfLifeDialog() throws Exception {
        // setup drives the activity through create, start and resume. recreate then stands in for
        // a rotation, and idling after each step lets posted work, such as showing the dialog, run
        // before counting.
        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class, AppRun.startProcess()).setup();
        AppRun.idle();
        main.recreate();
        AppRun.idle();

        int dialogs = 0;
        // The loop counts fragments by tag rather than using findFragmentByTag, which would return
        // only one and hide a duplicate.
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            if ("EndOfLifeDialogFragment".equals(fragment.getTag())) {
                dialogs++;
            }
        }
        assertEquals(1, dialogs);
    }
}
