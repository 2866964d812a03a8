/*
 * Shows or changes the user's own picture of a medicine through MedicineUserImageFragment, built
 * from the MedicineDetail extra. The fragment reference is put into the saved-state bundle and
 * read back in onCreate. afterViews builds a fragment only when none was restored, but shows it in
 * the content frame in both cases.
 */
package at.or.wellarel.gui.medication.activities;

import android.os.Bundle;

import androidx.annotation.NonNull;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.MedicineDetail;
import at.or.wellarel.gui.base.ProfileAwareActivity;
import at.or.wellarel.gui.medication.fragments.MedicineUserImageFragment;
import at.or.wellarel.gui.medication.fragments.MedicineUserImageFragment_;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * Displays the picture taken by the user for a medicine or allows to set/change the picture.
 */
@EActivity
public class MedicineUserImageActivity extends ProfileAwareActivity {

    /**
     * Passed unchanged to the fragment builder.
     */
    @Extra
    MedicineDetail medicineDetail;

    public static final String EXTRA_RESULT = "result";

    private MedicineUserImageFragment mFragment;

    /**
     * Bundle key shared by putFragment and getFragment; both sides must match for the restore to
     * work.
     */
    public static final String FRAGMENT_USER_IMAGE = "fragment_user_img";

    @Override
    protected void afterViews() {
        super.afterViews();

        if (mFragment == null) {
            mFragment = MedicineUserImageFragment_.builder().medicineDetail(medicineDetail).build();
        }

        // Outside the null check, so a restored fragment is also passed to showContentFragment
        // again.
        showContentFragment(R.id.activity_content_frame,mFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restores the reference saved in onSaveInstanceState, which afterViews then reuses.
            mFragment = (MedicineUserImageFragment) getSupportFragmentManager().getFragment(savedInstanceState, FRAGMENT_USER_IMAGE);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        getSupportFragmentManager().putFragment(outState, FRAGMENT_USER_IMAGE, mFragment);
    }

    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }
}
