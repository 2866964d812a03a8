/*
 * Hosts the medicine search fragment and returns the selected Medicine to the caller under
 * EXTRA_RESULT with RESULT_OK, then finishes. An optional title extra sets the toolbar title.
 */
package at.or.wellarel.gui.medication.activities;

import android.content.Intent;

import at.or.wellarel.R;
import at.or.wellarel.data.domain.Medicine;
import at.or.wellarel.gui.base.ProfileAwareActivity;
import at.or.wellarel.gui.medication.fragments.MedicineSearchFragment;
import at.or.wellarel.gui.medication.fragments.MedicineSearchFragment_;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * Shows the MedicineSearchFragment to search/add for new medicines.
 */
@EActivity
public class MedicineSearchActivity extends ProfileAwareActivity implements MedicineSearchFragment.OnMedicineSelectedListener {

    public static final String EXTRA_RESULT = "medicine";

    /**
     * String resource id for the title; -1, the default, leaves the title unchanged.
     */
    @Extra
    int title = -1;

    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }

    @Override
    protected void afterViews() {
        super.afterViews();

        if (title != -1) {
            // Set the Toolbar title for this activity.
            setTitle(title);
        }

        MedicineSearchFragment fragment = MedicineSearchFragment_.builder().build();
        fragment.setMedicineSelectedListener(this);
        showContentFragment(R.id.activity_content_frame, fragment);
    }

    @Override
    public void onMedicineSelected(Medicine medicine) {
        final Intent data = new Intent();
        // The Medicine object itself is placed in the intent, so the caller reads it back with the
        // "medicine" key.
        data.putExtra(EXTRA_RESULT, medicine);
        setResult(RESULT_OK, data);
        finish();
    }
}
