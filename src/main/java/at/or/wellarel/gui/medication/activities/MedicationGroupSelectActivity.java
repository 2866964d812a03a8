/*
 * Lets the user pick a medicine group from the groups fragment and returns the chosen group id to
 * the caller under EXTRA_RESULT with RESULT_OK. Without a medicineId extra, a tap returns the id
 * at once. With one, the group is loaded from the database and a confirmation dialog is shown; the
 * positive answer finishes with that group's id. Adding a group starts MedicineGroupAddActivity
 * for a result, and onActivityResult refreshes the list and shows a snackbar for the save outcome.
 */
package at.or.wellarel.gui.medication.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;

import at.or.wellarel.R;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.MedicineGroup;
import at.or.wellarel.gui.base.ProfileAwareActivity;
import at.or.wellarel.gui.common.dialogs.AlertDialog;
import at.or.wellarel.gui.medication.fragments.MedicineGroupsFragment;
import at.or.wellarel.gui.medication.fragments.MedicineGroupsFragment_;
import at.or.wellarel.gui.medication.recyclerview.MedicineGroupAdapter;
import at.or.wellarel.util.Log;

import com.google.android.material.snackbar.Snackbar;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import java.sql.SQLException;

/**
 * Activity for managing medicine groups.
 * Shows a list of all existing medicine groups.
 */
@EActivity
public class MedicationGroupSelectActivity extends ProfileAwareActivity implements MedicineGroupAdapter.MedicineGroupClickedListener, AlertDialog.AlertDialogListener {

    private final static String LOG_TAG = "MedicationGroupSelectActivity";

    /**
     * Tag for the confirmation dialog; the dialog callbacks receive it but do not check it.
     */
    private static final String FRAGMENT_CONFIRM_TAG = "fragment_bookmark_medicine";

    // Request Codes: For use with onActivityResult()
    public static final int REQUEST_GROUP_ADD = 500;

    /**
     * Created and wired to this activity as click listener once, in afterViews.
     */
    private MedicineGroupsFragment mFragment;
    /**
     * The group waiting for confirmation; set before the dialog is shown and read by
     * onPositiveClicked.
     */
    private MedicineGroup mSelectedMedicineGroup;

    // Extra-Parameter Id
    public static final String EXTRA_RESULT = "medicine_group_id";
    /**
     * Only tested against null: null returns a tapped group directly, any other value adds the
     * confirmation step.
     */
    @Extra
    String medicineId = null;

    /**
     * Assigned in afterViews, so the confirmation path in onMedicationGroupClicked depends on
     * afterViews having run.
     */
    DatabaseManager mDatabase;

    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }

    @Override
    protected void afterViews() {
        super.afterViews();

        // Set the Toolbar title for this activity.
        setTitle(R.string.medication_group_choose_title);

        mDatabase = DatabaseManager.getInstance(getApplicationContext());

        if (mFragment == null) {

            mFragment = MedicineGroupsFragment_.builder().build();
            mFragment.setMedicineGroupClickedListener(this);

            showContentFragment(R.id.activity_content_frame,mFragment);
        }
    }

    /**
     * Handlers for Tap Events
     */

    void onGroupAddClicked() {

        // The outcome comes back through onActivityResult with REQUEST_GROUP_ADD.
        MedicineGroupAddActivity_.intent(this)
                .startForResult(REQUEST_GROUP_ADD);
    }

    @Override
    public void onMedicationGroupClicked(int medicineGroupId) {

        if (medicineId == null) {

            // Return the selected group to the caller
            finishGroupActivity(medicineGroupId);

        } else {
            // Ask for confirmation before returning the selected group.
            try {
                // If the query finds no group, no dialog appears and the activity stays open with
                // no result set.
                mSelectedMedicineGroup = mDatabase.queryMedicineGroupById(medicineGroupId);

                if (mSelectedMedicineGroup != null) {

                    AlertDialog alertDialog = AlertDialog.newInstance(getString(R.string.medication_group_choose_group_title),
                            getString(R.string.medication_group_choose_group_message, mSelectedMedicineGroup.getName()),
                            getString(R.string.medication_group_choose_group_yes),
                            getString(R.string.medication_group_choose_group_no));

                    // This activity implements AlertDialog.AlertDialogListener; onPositiveClicked
                    // finishes with mSelectedMedicineGroup, onNegativeClicked leaves the screen
                    // open.
                    alertDialog.show(getSupportFragmentManager(), FRAGMENT_CONFIRM_TAG);
                }
            } catch (SQLException ex) {
                // A database failure is only logged; the user stays on the list and can tap again.
                Log.e(LOG_TAG, "Could not query medicine group.", ex);
            }
        }
    }

    /**
     * Puts the id as an int extra under EXTRA_RESULT, marks RESULT_OK and closes the activity.
     */
    private void finishGroupActivity(int medicineGroupId) {
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, medicineGroupId);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Receives the results from other activities.
     * Used for displaying feedback to adding a medicine group.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the add-group request is handled; all request codes are still passed on to the
        // superclass afterwards.
        switch (requestCode) {
            case REQUEST_GROUP_ADD:
                handleGroupAddResult(resultCode, data);
                break;
            default:
                // do nothing
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleGroupAddResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            MedicineGroupAddActivity.ResultType result = (MedicineGroupAddActivity.ResultType) data.getSerializableExtra(MedicineGroupAddActivity.EXTRA_RESULT);

            // -1 means no snackbar. For example SAVE_SKIPPED matches no case, so messageId stays
            // -1 and neither a refresh nor a message happens.
            int messageId = -1;

            switch (result) {
                case SAVE_SUCCESS:
                    messageId = R.string.medication_group_added;
                    // Reloads the list so the newly saved group appears.
                    mFragment.updateUI();
                    break;
                case SAVE_ERROR:
                    messageId = R.string.medication_group_save_error;
                    break;
            }

            if (messageId != -1) {
                // The snackbar is anchored to the content frame that holds the fragment.
                View contentFrame = findViewById(R.id.activity_content_frame);
                Snackbar snackbar = Snackbar.make(contentFrame, getString(messageId), Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onPositiveClicked(String tag, Bundle parameters) {
        // Guards against a positive answer when no group was loaded.
        if (mSelectedMedicineGroup != null) {
            finishGroupActivity(mSelectedMedicineGroup.getId());
        }
    }

    @Override
    public void onNegativeClicked(String tag) {
        // Do nothing
    }
}
