/*
 * Hosts the medication-plan fragment for one MedicineDetail received as an intent extra, and turns
 * the fragment's reminder callbacks into an activity result. afterViews builds the fragment only
 * when onCreate has not already restored one from saved state. It then registers this activity as
 * the fragment's listener and shows the fragment in the content frame. Each save or delete
 * callback goes through finishWithResult, which returns RESULT_OK with a ResultType under
 * EXTRA_RESULT, so callers tell outcomes apart by that extra and not by the result code.
 */
package at.or.wellarel.gui.medication.activities.plan;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.MedicineDetail;
import at.or.wellarel.gui.base.ProfileAwareActivity;
import at.or.wellarel.gui.medication.fragments.plan.MedicationPlanFragment;
import at.or.wellarel.gui.medication.fragments.plan.MedicationPlanFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_medication_plan)
public class MedicationPlanActivity extends ProfileAwareActivity implements MedicationPlanFragment.ReminderSaveListener {

    /**
     * Key for storing the fragment in the saved-instance Bundle; onCreate and onSaveInstanceState
     * must use the same key or restoration finds nothing.
     */
    public static final String FRAGMENT_MEDICATION_PLAN = "fragment_medication_plan";
    public static final String EXTRA_RESULT = "result";
    @Extra
    MedicineDetail medicineDetail;
    private MedicationPlanFragment mMedicationPlanFragment;

    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }

    @AfterViews
    @Override
    protected void afterViews() {
        super.afterViews();
        setTitle(R.string.medication_plan);

        // When onCreate restored the fragment, it is reused here instead of a second one being
        // built over it.
        if (mMedicationPlanFragment == null) {
            mMedicationPlanFragment = MedicationPlanFragment_.builder()
                    .medicineDetail(medicineDetail)
                    .build();
        }

        // Set on every afterViews call, so a fragment restored from saved state also reports to
        // this activity instance.
        mMedicationPlanFragment.setReminderListener(this);

        showContentFragment(R.id.activity_medication_plan_content_frame, mMedicationPlanFragment);
    }

    @Override
    public void onReminderSaveSuccess() {
        finishWithResult(ResultType.SAVE_SUCCESS);
    }

    @Override
    public void onReminderSaveError() {
        finishWithResult(ResultType.SAVE_ERROR);
    }

    @Override
    public void onReminderSaveSkipped() {
        finishWithResult(ResultType.SAVE_SKIPPED);
    }

    @Override
    public void onReminderDeleteSuccess() {
        finishWithResult(ResultType.DELETE_SUCCESS);
    }

    @Override
    public void onReminderDeleteError() {
        finishWithResult(ResultType.DELETE_ERROR);
    }

    private void finishWithResult(ResultType resultType) {
        Intent intent = new Intent();
        // ResultType is an enum, so it travels as a Serializable extra.
        intent.putExtra(EXTRA_RESULT, resultType);
        // Always RESULT_OK, even for SAVE_ERROR and DELETE_ERROR; the caller only sees the default
        // RESULT_CANCELED if the activity finishes without one of these callbacks.
        setResult(RESULT_OK, intent);
        finish();
    }

    public enum ResultType {
        SAVE_SUCCESS,
        SAVE_ERROR,
        SAVE_SKIPPED,
        DELETE_SUCCESS,
        DELETE_ERROR
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Reads back the instance stored under FRAGMENT_MEDICATION_PLAN, which the null check
            // in afterViews then finds and reuses.
            mMedicationPlanFragment = (MedicationPlanFragment) getSupportFragmentManager()
                    .getFragment(savedInstanceState, FRAGMENT_MEDICATION_PLAN);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, FRAGMENT_MEDICATION_PLAN, mMedicationPlanFragment);
    }
}
