/*
 * Shows the interval editor of a medication plan and passes the taking and pause durations from
 * the intent extras to the fragment.
 */
package at.or.wellarel.gui.medication.activities.plan;

import at.or.wellarel.R;
import at.or.wellarel.gui.medication.fragments.plan.MedicationPlanIntervalFragment;
import at.or.wellarel.gui.medication.fragments.plan.MedicationPlanIntervalFragment_;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_medication_plan_nav)
public class MedicationPlanIntervalActivity extends MedicationPlanBaseActivity {

    /**
     * Both durations default to -1 when the caller sends no extra, and are forwarded unchanged to
     * the fragment builder.
     */
    @Extra
    int pauseDuration = -1;
    @Extra
    int takingDuration = -1;

    @Override
    protected void initUI() {
        setTitle(getString(R.string.medication_plan_interval));

        // The fragment is built and shown only once; the back listener below is set on every call,
        // whether mFragment is new or already held.
        if (mFragment == null) {

            MedicationPlanIntervalFragment_.FragmentBuilder_ builder =
                    MedicationPlanIntervalFragment_.builder();
            builder.pauseDuration(pauseDuration);
            builder.takingDuration(takingDuration);
            mFragment = builder.build();

            showContentFragment(R.id.activity_content_frame, mFragment);
        }
        setBackListener((MedicationPlanIntervalFragment) mFragment);
    }
}
