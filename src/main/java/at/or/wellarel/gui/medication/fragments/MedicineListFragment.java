/*
 * Shows the medicines of the group given by mMedicineGroupId and offers actions to edit the group,
 * delete it, move medicines, or add a medicine through search. A profile change reloads the group,
 * then rebuilds the adapter in the profile's color and fills it from MedicineRepository; onResume
 * reloads the group and the list again. The edit, add and move actions start activities under
 * three request codes, and onActivityResult turns each result into a snackbar, refreshing the list
 * after a move. Deletion waits for a confirmation AlertDialog, whose tag sends the positive click
 * to deleteGroup. deleteGroup notifies the listener and then finishes the host activity.
 */
package at.or.wellarel.gui.medication.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.data.DataAccessHandler;
import at.or.wellarel.data.MedicineRepository;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.MedicineDetail;
import at.or.wellarel.data.entities.MedicineGroup;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.gui.NotificationHandler;
import at.or.wellarel.gui.base.ProfileAwareFragment;
import at.or.wellarel.gui.common.dialogs.AlertDialog;
import at.or.wellarel.gui.common.widgets.SnackbarHelper;
import at.or.wellarel.gui.medication.activities.MedicineGroupAddActivity;
import at.or.wellarel.gui.medication.activities.MedicineGroupAddActivity_;
import at.or.wellarel.gui.medication.activities.MedicineGroupMoveActivity;
import at.or.wellarel.gui.medication.activities.MedicineGroupSearchActivity;
import at.or.wellarel.gui.medication.activities.MedicineGroupSearchActivity_;
import at.or.wellarel.gui.medication.recyclerview.MedicineAdapter;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;
import at.or.wellarel.util.Log;

import com.google.android.material.snackbar.Snackbar;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MedicineListFragment extends ProfileAwareFragment implements NotificationHandler, AlertDialog
	.AlertDialogListener {

	private static final String LOG_TAG = "MedicineListFragment";
	/**
	 * The tag registers the dialog with the child fragment manager, and onPositiveClicked uses it
	 * to recognise that dialog.
	 */
	public static final String FRAGMENT_TAG_DELETE_GROUP = "medicine_group_delete";

	/**
	 * These codes tell apart the three activities whose results come back to onActivityResult.
	 */
	public static final int REQUEST_GROUP_EDIT = 300;
	public static final int REQUEST_MEDICINE_ADD = 301;
	public static final int REQUEST_MEDICINE_MOVE = 302;

	TextView      				mEmptyView;

	RecyclerView 				mGroupRecyclerView;

	/**
	 * loadMedicineGroup skips negative ids, and addMedicineToGroup skips the value -1.
	 */
	int                   		mMedicineGroupId;

	@Inject
	protected MedicineRepository medicineRepository;
	@Inject
	protected Tracker 			tracker;
	DataAccessHandler	mDataHandler;
	DatabaseManager				mDatabase;

	private MedicineAdapter 		mMedicineAdapter;
	private MedicineListEditListener mListener;
	/**
	 * Null until a load succeeds, and reset to null when a load fails.
	 */
	private MedicineGroup 			mMedicineGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApoAppApplication.getInstance(requireContext()).appComponent.activityComponent(new ActivityModule(
			this)).inject(this);
	}

	@Override
	protected void onActiveProfileChanged(final Profile profile) {
		// Profile changes that arrive while the fragment is detached are ignored. The profile must
		// not be null here, because its color is read.
		if (isAdded()) {
			int sectionTitleColor = profile.getColor().getColor();
			loadMedicineGroup();
			initRecyclerView(sectionTitleColor);
		}
	}

	@Override
	protected void afterViews() {
		mDatabase = DatabaseManager.getInstance(getContext().getApplicationContext());
		super.afterViews();
	}

	private void loadMedicineGroup() {
		// With a negative id, the current group and title are left unchanged.
		if (mMedicineGroupId >= 0) {
			try {
				mMedicineGroup = mDatabase.queryMedicineGroupById(mMedicineGroupId);
				if (mMedicineGroup != null) {
					setTitle(mMedicineGroup.getName());
				}
			} catch (SQLException e) {
				// Cleared so that edit and delete do not act on a stale group.
				mMedicineGroup = null;
				Log.e(LOG_TAG, "Could not load medicine group.", e);
			}
		}
	}

	/**
	 * Builds a new adapter on each call, starting from an empty list that updateMedicines then
	 * fills. Any exception is only printed.
	 */
	private void initRecyclerView(int sectionTitleColor) {
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		mGroupRecyclerView.setLayoutManager(layoutManager);
		try {
			ArrayList<MedicineDetail> medicines = new ArrayList<>();
			mMedicineAdapter = new MedicineAdapter(getContext(), medicines);
			mMedicineAdapter.setSectionTitleColor(sectionTitleColor);
			mGroupRecyclerView.setAdapter(mMedicineAdapter);

		updateMedicines();
		} catch( Exception e) {
			e.printStackTrace();
		}


	}

	public void setMedicineListEditListener(MedicineListEditListener listener) {
		mListener = listener;
	}

	private void showEmptyView(boolean showEmptyView) {
		mEmptyView.setVisibility(showEmptyView ? View.VISIBLE : View.GONE);
		mGroupRecyclerView.setVisibility(showEmptyView ? View.GONE : View.VISIBLE);
	}

	private void updateMedicines() {
		// Does nothing until initRecyclerView has created the adapter, for example on a resume
		// before the first profile change.
		if (mMedicineAdapter != null) {
			// The lookup is blocking and runs on the calling thread. The returned list must not be
			// null, because isEmpty is called on it.
			List<MedicineDetail> medicineDetails = medicineRepository.getMedicinesByGroupdIdBlocking(mMedicineGroupId);

			mMedicineAdapter.setMedicineDetails(medicineDetails);
			showEmptyView(medicineDetails.isEmpty());
		}
	}

	void onGroupSelect() {
		startActivityForResult(MedicineGroupMoveActivity.Companion.createIntent(requireContext(), mMedicineGroupId,
			""), REQUEST_MEDICINE_MOVE);
	}

	void onGroupEdit() {
		MedicineGroupAddActivity_.IntentBuilder_ intent = MedicineGroupAddActivity_.intent(this);
		// The group id is passed only when the group has loaded; otherwise the edit activity
		// starts without it.
		if (mMedicineGroup != null) {
			intent.mMedicineGroup(mMedicineGroup.getId());
		}
		intent.startForResult(REQUEST_GROUP_EDIT);
	}

	void onGroupDelete() {
		String message = getString(R.string.medication_group_delete_alert_text);
		AlertDialog dialog = AlertDialog.newInstance(getString(R.string.medication_group_delete_alert_title), message,
				getString(R.string.medication_group_delete_alert_yes), getString(R.string.medication_group_delete_alert_no));
		dialog.show(getChildFragmentManager(), FRAGMENT_TAG_DELETE_GROUP);
	}

	@Override
	public void onPositiveClicked(String tag, Bundle args) {
		if (FRAGMENT_TAG_DELETE_GROUP.equals(tag)) {
			deleteGroup();
		}
	}

	@Override
	public void onNegativeClicked(String tag) { /* nothing to do */ }

	private void deleteGroup() {
		// On success the listener is told first and then the host activity finishes. A
		// RuntimeException shows an error snackbar and leaves the screen open.
		try {
			mDataHandler.deleteMedicineGroup(mMedicineGroup);
			if (mListener != null) {
				mListener.onDeleted();
			}
			getActivity().finish();
		} catch (RuntimeException e) {
			String errorMessage = getString(R.string.medication_group_delete_error);
			showSnackbarNotification(errorMessage);
		}
	}

	void onAddMedicineToGroup() {
		addMedicineToGroup();
	}

	/**
	 * Opens the medicine search to add a medicine to this group.
	 */
	private void addMedicineToGroup() {
		// A value of -1 means no group, so no search is started.
		if (mMedicineGroupId != -1) {
			Intent intent = MedicineGroupSearchActivity_.intent(getContext()).mMedicineGroupId(mMedicineGroupId).get();
			startActivityForResult(intent, REQUEST_MEDICINE_ADD);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_GROUP_EDIT:
				handleGroupEditResult(resultCode, data);
				break;

			case REQUEST_MEDICINE_ADD:
				handleMedicineAddResult(resultCode, data);
				break;
			case REQUEST_MEDICINE_MOVE:
				// The list is refreshed for any result code, including ones that show no snackbar.
				if (resultCode == MedicineGroupMoveFragment.RESULT_COPY) {
					SnackbarHelper.showSnackbar(this, R.string.medication_medicine_detail_move_copy_success);
				} else if (resultCode == MedicineGroupMoveFragment.RESULT_MOVE) {
					SnackbarHelper.showSnackbar(this, R.string.medication_medicine_detail_move_success);
				}
				updateMedicines();
				break;
		}
	}

	private void handleMedicineAddResult(int resultCode, Intent data) {
		// Only RESULT_OK is handled, and result types other than the two listed show nothing.
		if (resultCode == Activity.RESULT_OK) {
			MedicineGroupSearchActivity.ResultType resultType =
				(MedicineGroupSearchActivity.ResultType) data.getSerializableExtra("result");
			String message;
			switch (resultType) {
				case SAVE_SUCCESS:
					message = getString(R.string.medication_group_medicine_added);
					showSnackbarNotification(message);
					break;

				case SAVE_ERROR:
					message = getString(R.string.medication_group_medicine_add_error);
					showSnackbarNotification(message);
					break;
			}
		}
	}

	private void handleGroupEditResult(int resultCode, Intent data) {
		// Each of the four listed result types maps to its own message; any other type shows
		// nothing.
		if (resultCode == Activity.RESULT_OK) {
			MedicineGroupAddActivity.ResultType resultType =
				(MedicineGroupAddActivity.ResultType) data.getSerializableExtra("result");
			String message;
			switch (resultType) {
				case SAVE_SUCCESS:
					message = getString(R.string.medication_group_added);
					showSnackbarNotification(message);
					break;
				case EDIT_SUCCESS:
					message = getString(R.string.medication_group_edited);
					showSnackbarNotification(message);
					break;

				case SAVE_ERROR:
					message = getString(R.string.medication_group_save_error);
					showSnackbarNotification(message);
					break;

				case EDIT_ERROR:
					message = getString(R.string.medication_group_edit_error);
					showSnackbarNotification(message);
					break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on each resume, so changes made in the edit or add activities appear on return.
		loadMedicineGroup();
		updateMedicines();
		tracker.sendScreen(R.string.ga_keyword_medication_group);
	}

	@Override
	public void showSnackbarNotification(String text) {
		// Looks for main_content inside this fragment's view. With no view, or no such child,
		// nothing is shown.
		View view = null;
		if (getView() != null) {
			view = getView().findViewById(R.id.main_content);
		}

		if (view != null) {
			Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show();
		}
	}

	@Override
	public void showDialogNotification(String title, String text) {

	}

	@Override
	public void showToastNotification(String title, String message) {

	}

	/**
	 * Called after a successful group delete, before the host activity finishes.
	 */
	public interface MedicineListEditListener {

		void onDeleted();

	}

}
