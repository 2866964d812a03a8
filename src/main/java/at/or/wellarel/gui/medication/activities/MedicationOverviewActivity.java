package at.or.wellarel.gui.medication.activities;

import at.or.wellarel.R;
import at.or.wellarel.gui.base.ProfileAwareActivity;
import at.or.wellarel.gui.medication.fragments.MedicationOverviewFragment_;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import java.util.Date;

/**
 * Activity for displaying overview page about medicine plans for a specific day.
 */
@EActivity
public class MedicationOverviewActivity extends ProfileAwareActivity {

    /**
     * This may be null if the caller sets no date. It is passed to the fragment unchanged.
     */
    @Extra
    Date overviewDate;

    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }

    @Override
    protected void afterViews() {
        super.afterViews();

        setTitle(R.string.medication_plan_overview_notification_title);

        // There is no saved-state check, so every afterViews pass builds and shows a new fragment.
        // overrideProfileId is inherited from ProfileAwareActivity.
        MedicationOverviewFragment_.FragmentBuilder_ builder = MedicationOverviewFragment_.builder();
        // This value can be set externally using the intent builder.
        builder = builder.overviewDate(overviewDate);
        builder = builder.overrideProfileId(overrideProfileId);

        showContentFragment(R.id.activity_content_frame, builder.build());
    }
}
