/*
 * Hosts the medicine detail screen: the pharma number and the hideAddMedicine flag arrive as
 * AndroidAnnotations intent extras and are passed on to a MedicineDetailFragment built in
 * afterViews. onSaveInstanceState stores that fragment through the support fragment manager under
 * one key, and onCreate reads it back, so afterViews builds and shows a new fragment only when
 * none was restored.
 */
package at.or.wellarel.gui.medicine;

import android.os.Bundle;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import at.or.wellarel.R;
import at.or.wellarel.gui.base.ProfileAwareActivity;

@EActivity
public class MedicineDetailActivity extends ProfileAwareActivity {

    /**
     * Key under which the current fragment is written to and read back from the instance state
     * bundle.
     */
    private static final String FRAGMENT_MEDICINE_DETAIL = "fragment_medicine_detail";

    @Extra
    String pharmaNumber;

    @Extra
    boolean hideAddMedicine;

    private MedicineDetailFragment mFragment;

    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }

    @Override
    protected void afterViews() {
        super.afterViews();

        setTitle(R.string.medication_medicine_add_title);
        // A fragment recovered in onCreate is reused here, so no new one is built or shown.
        if (mFragment == null) {
            mFragment = MedicineDetailFragment_.builder().pharmaNumber(pharmaNumber).hideAddMedicine(hideAddMedicine)
                                               .build();
            showContentFragment(R.id.activity_content_frame, mFragment);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mFragment = (MedicineDetailFragment) getSupportFragmentManager().getFragment(savedInstanceState,
                    FRAGMENT_MEDICINE_DETAIL);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, FRAGMENT_MEDICINE_DETAIL, mFragment);
    }
}
