/*
 * Shows the calendar-day picker of a medication plan, seeded with the dates passed in as an extra.
 */
package at.or.wellarel.gui.medication.activities.plan;

import at.or.wellarel.R;
import at.or.wellarel.gui.medication.fragments.plan.MedicationPlanCalendarDaysFragment;
import at.or.wellarel.gui.medication.fragments.plan.MedicationPlanCalendarDaysFragment_;

import java.util.ArrayList;
import java.util.Date;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_medication_plan_nav)
public class MedicationPlanCalendarDaysActivity extends MedicationPlanBaseActivity {

    @Extra
    ArrayList<Date> mDates;

    @Override
    protected void initUI() {
        setTitle(getString(R.string.medication_plan_calendar_days));

        // The inherited mFragment is only built and shown while still null, so an existing
        // fragment is not replaced by a second one.
        if (mFragment == null) {
            mFragment = MedicationPlanCalendarDaysFragment_.builder()
                    .mDates(mDates)
                    .build();
            showContentFragment(R.id.activity_content_frame, mFragment);
        }
        // Runs on every initUI call and hands back handling to the fragment; the cast requires
        // mFragment to be a MedicationPlanCalendarDaysFragment.
        setBackListener((MedicationPlanCalendarDaysFragment) mFragment);
    }
}
