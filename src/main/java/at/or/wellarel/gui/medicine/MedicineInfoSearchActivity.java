/*
 * Hosts MedicineInfoSearchFragment, passes it the optional searchText extra, and keeps the same
 * fragment across recreation. onCreate restores the reference from saved state, afterViews creates
 * and shows a fragment only when none was restored, and onSaveInstanceState stores it under
 * FRAGMENT_MEDICINE_SEARCH.
 */
package at.or.wellarel.gui.medicine;

import android.os.Bundle;

import at.or.wellarel.R;
import at.or.wellarel.gui.base.ProfileAwareActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(resName = "activity_medicine_info_search")
public class MedicineInfoSearchActivity extends ProfileAwareActivity {

    public static final String FRAGMENT_MEDICINE_SEARCH = "fragment_medicine_search";

    @Extra
    String searchText = null;

    private MedicineInfoSearchFragment mMedicineInfoSearchFragment;

    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }

    @AfterViews()
    @Override
    protected void afterViews() {
        // This check relies on onCreate having already restored the reference. Without it, each
        // recreation would show a second search fragment in the content frame.
        if (mMedicineInfoSearchFragment == null) {
            mMedicineInfoSearchFragment = MedicineInfoSearchFragment_
                    .builder()
                    .searchText(searchText)
                    .build();
            showContentFragment(R.id.activity_content_frame, mMedicineInfoSearchFragment);
        }
        super.afterViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mMedicineInfoSearchFragment = (MedicineInfoSearchFragment) getSupportFragmentManager().getFragment(savedInstanceState, FRAGMENT_MEDICINE_SEARCH);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, FRAGMENT_MEDICINE_SEARCH, mMedicineInfoSearchFragment);
    }
}
