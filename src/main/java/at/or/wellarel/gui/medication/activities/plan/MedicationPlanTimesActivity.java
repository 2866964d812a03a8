/*
 * Shows the reminder-times editor of a medication plan, pre-filled with the ReminderTime list from
 * the intent extra when one is given.
 */
package at.or.wellarel.gui.medication.activities.plan;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.ReminderTime;
import at.or.wellarel.gui.medication.fragments.plan.MedicationPlanTimesEditFragment;
import at.or.wellarel.gui.medication.fragments.plan.MedicationPlanTimesEditFragment_;

import java.util.ArrayList;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_medication_plan_nav)
public class MedicationPlanTimesActivity extends MedicationPlanBaseActivity {

    @Extra
    ArrayList<ReminderTime> reminderTimes;

    @Override
    protected void initUI() {
        setTitle(getString(R.string.medication_plan_times));

        if (mFragment == null) {
            MedicationPlanTimesEditFragment_.FragmentBuilder_ builder =
                    MedicationPlanTimesEditFragment_.builder();
            // A missing extra leaves the builder argument unset rather than passing null, so the
            // fragment sees no reminderTimes argument at all.
            if (reminderTimes != null) {
                builder.reminderTimes(reminderTimes);
            }
            mFragment = builder.build();
            showContentFragment(R.id.activity_content_frame, mFragment);
        }
        // Runs even when mFragment already existed, so the fragment always receives back handling;
        // the cast requires a MedicationPlanTimesEditFragment.
        setBackListener((MedicationPlanTimesEditFragment) mFragment);
    }
}
