/*
 * Hosts the medicine filter fragment, handing it the categories extra and routing back presses to
 * it. The fragment reference is saved with the fragment manager and taken back after recreation.
 */
package at.or.wellarel.gui.medicine;

import android.os.Bundle;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.medicine.MedicineFilterCategory;
import at.or.wellarel.gui.base.ProfileAwareActivity;

import java.util.ArrayList;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity()
public class MedicineFilterActivity extends ProfileAwareActivity {

    /**
     * Key used both to save and to retrieve the fragment, so both calls must use it.
     */
    private final static String FRAGMENT_MEDICINE_FILTER = "fragment_medicine_filter";

    private MedicineFilterFragment mMedicineFilterFragment;

    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }

    @Extra
    ArrayList<MedicineFilterCategory> filterCategories;

    @Override
    protected void afterViews() {
        super.afterViews();
        setTitle(R.string.filter_title);

        // Creates and shows a fragment only when none is held, so a reference restored in onCreate
        // is reused instead of adding another.
        if (mMedicineFilterFragment == null) {
            mMedicineFilterFragment = MedicineFilterFragment_.builder().filterCategories(filterCategories).build();
            showContentFragment(R.id.activity_content_frame, mMedicineFilterFragment);
        }

        // Runs in both cases, so the restored fragment or the new one receives back presses.
        setBackListener(mMedicineFilterFragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mMedicineFilterFragment = (MedicineFilterFragment) getSupportFragmentManager().getFragment(savedInstanceState, FRAGMENT_MEDICINE_FILTER);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, FRAGMENT_MEDICINE_FILTER, mMedicineFilterFragment);
    }
}
