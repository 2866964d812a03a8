/*
 * Hosts the buy-reminder fragment for the MedicineDetail passed as extra. The fragment reports
 * save, skip and delete outcomes through BuyReminderListener, and each callback maps to one
 * ResultType that is returned under EXTRA_RESULT before the activity finishes. The fragment
 * reference is put into the saved-state bundle and read back in onCreate, so afterViews builds a
 * new one only on a first start.
 */
package at.or.wellarel.gui.medication.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.MedicineDetail;
import at.or.wellarel.gui.base.ProfileAwareActivity;
import at.or.wellarel.gui.medication.fragments.MedicineBuyReminderFragment;
import at.or.wellarel.gui.medication.fragments.MedicineBuyReminderFragment_;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * Adds/edits a MedicineBuyReminder
 */
@EActivity
public class MedicineBuyReminderActivity extends ProfileAwareActivity implements MedicineBuyReminderFragment.BuyReminderListener {

    /**
     * Passed unchanged to the fragment builder; this activity does not read it itself.
     */
    @Extra
    MedicineDetail medicineDetail;

    // Extra-Parameter Id
    public static final String EXTRA_RESULT = "result";

    /**
     * Bundle key shared by putFragment and getFragment; both must use it for the restore to work.
     */
    public static final String FRAGMENT_BUY_REMINDER = "fragment_buy_reminder";

    private MedicineBuyReminderFragment mFragment;

    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }

    @Override
    protected void afterViews() {
        super.afterViews();

        // Set the Toolbar title for this activity.
        setTitle(R.string.medication_medicine_add_title);

        // Skipped when onCreate restored the fragment, which avoids adding a duplicate to the
        // content frame.
        if (mFragment == null) {
            MedicineBuyReminderFragment_.FragmentBuilder_ builder = MedicineBuyReminderFragment_.builder();
            builder = builder.medicineDetail(medicineDetail);
            mFragment = builder.build();
            showContentFragment(R.id.activity_content_frame, mFragment);
        }

        // Set outside the null check so that a fragment restored in onCreate also reports back to
        // this activity.
        mFragment.setBuyReminderListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mFragment = (MedicineBuyReminderFragment) getSupportFragmentManager().getFragment(savedInstanceState, FRAGMENT_BUY_REMINDER);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        getSupportFragmentManager().putFragment(outState, FRAGMENT_BUY_REMINDER, mFragment);
    }

    /**
     * Sent to the caller as a serializable extra; the caller tells success from failure by this
     * value, not by the result code.
     */
    public enum ResultType {
        SAVE_SUCCESS,
        SAVE_ERROR,
        SAVE_SKIPPED,
        DELETE_SUCCESS,
        DELETE_ERROR
    }

    @Override
    public void onBuyReminderSaveSuccess() {
        finishWithResult(ResultType.SAVE_SUCCESS);
    }

    @Override
    public void onBuyReminderSaveError() {
        finishWithResult(ResultType.SAVE_ERROR);
    }

    @Override
    public void onBuyReminderDeleteSuccess() {
        finishWithResult(ResultType.DELETE_SUCCESS);
    }

    @Override
    public void onBuyReminderDeleteError() {
        finishWithResult(ResultType.DELETE_ERROR);
    }

    @Override
    public void onBuyReminderSaveSkipped() {
        finishWithResult(ResultType.SAVE_SKIPPED);
    }

    /**
     * Always sets RESULT_OK, even for SAVE_ERROR and DELETE_ERROR.
     */
    private void finishWithResult(ResultType result) {
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, result);
        setResult(RESULT_OK, data);
        finish();
    }

}
