/*
 * Hosts the medication fragment in the activity content frame under the default toolbar. The
 * fragment reference is stored in the saved-state bundle through the fragment manager and read
 * back in onCreate. When onCreate has restored it, afterViews sees a non-null mFragment and does
 * not build or add a second fragment.
 */
package at.or.wellarel.gui.medication.activities;

import android.os.Bundle;

import androidx.annotation.NonNull;

import at.or.wellarel.R;
import at.or.wellarel.gui.base.ProfileAwareActivity;
import at.or.wellarel.gui.medication.fragments.MedicationFragment;
import at.or.wellarel.gui.medication.fragments.MedicationFragment_;

/**
 * Shows medication schedules for selected profile.
 */
public class MedicationActivity extends ProfileAwareActivity {

    /**
     * Bundle key for the fragment reference; putFragment and getFragment must use the same key for
     * the restore to find it.
     */
    private static final String FRAGMENT_MEDICATION = "fragment_medication";

    private MedicationFragment mFragment;

    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }

    @Override
    protected void afterViews() {
        super.afterViews();

        setTitle(getString(R.string.medication_title));

        // A fragment restored in onCreate is kept as is, so only a first start creates and shows a
        // new one.
        if (mFragment == null) {
            mFragment = MedicationFragment_.builder().build();
            showContentFragment(R.id.activity_content_frame, mFragment);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mFragment = (MedicationFragment) getSupportFragmentManager().getFragment(savedInstanceState, FRAGMENT_MEDICATION);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        getSupportFragmentManager().putFragment(outState, FRAGMENT_MEDICATION, mFragment);
    }
}
