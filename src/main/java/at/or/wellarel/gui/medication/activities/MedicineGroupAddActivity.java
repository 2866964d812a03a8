/*
 * Adds or edits a medicine group by hosting MedicineGroupAddFragment. The mMedicineGroup extra
 * picks the mode: a negative id, the default -1, gives the add title, any other value the edit
 * title, and the id is passed on to the fragment as mMedicineGroupId. Each fragment callback maps
 * to one ResultType, returned under EXTRA_RESULT with RESULT_OK before the activity finishes.
 */
package at.or.wellarel.gui.medication.activities;

import android.content.Intent;

import at.or.wellarel.R;
import at.or.wellarel.gui.base.ProfileAwareActivity;
import at.or.wellarel.gui.medication.fragments.MedicineGroupAddFragment;
import at.or.wellarel.gui.medication.fragments.MedicineGroupAddFragment_;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * This Activity is connected to the {@link MedicineGroupAddFragment} thru
 * {@link MedicineGroupAddFragment.MedicineGroupEditListener}.
 * Shows the results from persisting the medicine after save/edit operations.
 */
@EActivity
public class MedicineGroupAddActivity extends ProfileAwareActivity implements MedicineGroupAddFragment.MedicineGroupEditListener {

    public static final String EXTRA_RESULT = "result";

    /**
     * Group id to edit; left at -1 when the caller passes no extra, which means add.
     */
    @Extra
    int mMedicineGroup = -1;

    @Override
    protected void afterViews() {
        super.afterViews();

        // Set the Toolbar title for this activity.
        if (mMedicineGroup < 0) {
            // Example: with no extra the id stays -1, so -1 < 0 selects the add title.
            setTitle(getString(R.string.medication_group_add_title));
        } else {
            setTitle(R.string.medication_group_edit_title);
        }

        MedicineGroupAddFragment_.FragmentBuilder_ builder = MedicineGroupAddFragment_.builder();
        // The fragment gets the id unchanged, including -1 in add mode.
        builder = builder.mMedicineGroupId(mMedicineGroup);

        MedicineGroupAddFragment fragment = builder.build();
        fragment.setMedicineGroupEditListener(this);
        showContentFragment(R.id.activity_content_frame,fragment);
    }

    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }

    /**
     * This enum is used with Snackbars to notify the user about the last
     * operation.
     */
    public enum ResultType {
        /**
         * MedicationGroupSelectActivity reacts only to SAVE_SUCCESS and SAVE_ERROR; the EDIT_
         * values and SAVE_SKIPPED produce no snackbar there.
         */
        SAVE_SUCCESS,
        SAVE_ERROR,
        SAVE_SKIPPED,
        EDIT_SUCCESS,
        EDIT_ERROR,
        EDIT_SKIPPED
    }

    /**
     * Call Back Handlers
     */

    @Override
    public void onSaveSuccess() {
        finishWithResult(ResultType.SAVE_SUCCESS);
    }

    @Override
    public void onSaveError() {
        finishWithResult(ResultType.SAVE_ERROR);
    }

    @Override
    public void onSaveSkipped() {
        finishWithResult(ResultType.SAVE_SKIPPED);
    }

    @Override
    public void onEditSuccess() {
        finishWithResult(ResultType.EDIT_SUCCESS);
    }

    @Override
    public void onEditError() {
        finishWithResult(ResultType.EDIT_ERROR);
    }

    @Override
    public void onEditSkipped() {
        finishWithResult(ResultType.EDIT_SKIPPED);
    }

    /**
     * Sets RESULT_OK for every outcome; the caller reads the ResultType to tell them apart.
     */
    private void finishWithResult(ResultType result) {
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, result);
        setResult(RESULT_OK, data);
        finish();
    }
}
