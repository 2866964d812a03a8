/*
 * Shows the week-day picker of a medication plan, seeded with the selected days passed as an
 * intent extra.
 */
package at.or.wellarel.gui.medication.activities.plan;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.ReminderWeekDays;
import at.or.wellarel.gui.medication.fragments.plan.MedicationPlanWeekDaysFragment;
import at.or.wellarel.gui.medication.fragments.plan.MedicationPlanWeekDaysFragment_;

import java.util.ArrayList;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_medication_plan_nav)
public class MedicationPlanWeekDaysActivity extends MedicationPlanBaseActivity {

    @Extra
    ArrayList<ReminderWeekDays.Day> mDays;

    @Override
    protected void initUI() {
        setTitle(getString(R.string.medication_plan_week_days));

        // Creates and shows the fragment only while the inherited mFragment is null, so an
        // existing one is kept.
        if (mFragment == null) {
            mFragment = MedicationPlanWeekDaysFragment_.builder()
                    .mDays(mDays)
                    .build();
            showContentFragment(R.id.activity_content_frame, mFragment);
        }
        // Set on every call; the cast requires mFragment to be a MedicationPlanWeekDaysFragment.
        setBackListener((MedicationPlanWeekDaysFragment) mFragment);
    }
}
