/*
 * Shows the medicines of one medicine group via MedicineListFragment, which can remove them from
 * the group. The fragment reference is stored in the saved-state bundle and restored in onCreate,
 * so afterViews builds a new fragment only on a first start. When the fragment reports a deletion,
 * the activity returns DELETE_SUCCESS under EXTRA_RESULT and closes.
 */
package at.or.wellarel.gui.medication.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import at.or.wellarel.R;
import at.or.wellarel.gui.base.ProfileAwareActivity;
import at.or.wellarel.gui.medication.fragments.MedicineListFragment;
import at.or.wellarel.gui.medication.fragments.MedicineListFragment_;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * Shows a list of medicines with the option to remove them from a selected medicine group.
 */
@EActivity
public class MedicineListActivity extends ProfileAwareActivity implements MedicineListFragment.MedicineListEditListener {

    public static final String EXTRA_RESULT = "result";

    public static final String FRAGMENT_MEDICINE_LIST = "fragment_medicine_list";

    /**
     * Read from the intent under the explicit key "medicineGroupId", so callers must use exactly
     * that key.
     */
    @Extra("medicineGroupId")
    int mMedicineGroupId;

    private MedicineListFragment mFragment;

    @Override
    protected void afterViews() {
        super.afterViews();

        if (mFragment == null) {
            // The group id goes into the fragment's arguments through the builder.
            mFragment = MedicineListFragment_.builder().mMedicineGroupId(mMedicineGroupId).build();

            showContentFragment(R.id.activity_content_frame, mFragment);
        }

        // Set on every pass so a restored fragment also calls back this activity.
        mFragment.setMedicineListEditListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restore the fragment instance
            mFragment = (MedicineListFragment) getSupportFragmentManager().getFragment(savedInstanceState, FRAGMENT_MEDICINE_LIST);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        getSupportFragmentManager().putFragment(outState, FRAGMENT_MEDICINE_LIST, mFragment);
    }

    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }

    /**
     * A single value; the list only reports successful deletions.
     */
    public enum ResultType {
        DELETE_SUCCESS
    }

    /**
     * Handlers for callback events
     */

    @Override
    public void onDeleted() {
        // The first deletion ends the screen; the caller gets RESULT_OK with DELETE_SUCCESS.
        final Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, ResultType.DELETE_SUCCESS);
        setResult(RESULT_OK, data);
        finish();
    }
}
