/*
 * Lists the active profile's medicine groups in a RecyclerView and shows an empty view in its
 * place when the profile has none. afterViews builds the adapter and registers this fragment as
 * its click listener. A profile change stores the profile and reloads the list. A click goes to an
 * outside listener if one is set; otherwise it opens the medicine list for that group. When that
 * list reports a successful delete, a parent fragment or activity that handles notifications shows
 * a snackbar.
 */
package at.or.wellarel.gui.medication.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.or.wellarel.R;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.MedicineGroup;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.gui.NotificationHandler;
import at.or.wellarel.gui.base.ProfileAwareFragment;
import at.or.wellarel.gui.medication.activities.MedicineListActivity;
import at.or.wellarel.gui.medication.activities.MedicineListActivity_;
import at.or.wellarel.gui.medication.recyclerview.MedicineGroupAdapter;
import at.or.wellarel.util.Log;

import java.sql.SQLException;
import java.util.List;

/**
 * This fragment takes care of viewing the list of medicine groups within the medication tab.
 */
public class MedicineGroupsFragment extends ProfileAwareFragment implements
		MedicineGroupAdapter.MedicineGroupClickedListener {

	RecyclerView 	mGroupRecyclerView;

	TextView 		emptyView;

	/**
	 * Null until the first profile change; while it is null, updateUI does nothing.
	 */
	Profile 		mProfile;

	DatabaseManager mDatabase;

	private MedicineGroupAdapter 			medicineGroupAdapter;
	/**
	 * When set, it takes over group clicks, and this fragment no longer opens the medicine list
	 * itself.
	 */
	private MedicineGroupAdapter.MedicineGroupClickedListener 	mListener;
	/**
	 * Marks results coming from the medicine list activity in onActivityResult.
	 */
	private final int REQUEST_MEDICINE_LIST = 500;

	@Override
	protected void afterViews() {
		mDatabase = DatabaseManager.getInstance(getContext().getApplicationContext());

		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		mGroupRecyclerView.setLayoutManager(layoutManager);
		medicineGroupAdapter = new MedicineGroupAdapter(getContext());
		medicineGroupAdapter.setMedicineGroupClickedListener(this);
		mGroupRecyclerView.setAdapter(medicineGroupAdapter);

		// The adapter and its click listener are in place before the base class step runs.
		super.afterViews();
	}

	public void setMedicineGroupClickedListener(final MedicineGroupAdapter.MedicineGroupClickedListener listener) {
		mListener = listener;
	}

	/**
	 * Queries the groups of mProfile and toggles the two views. A null or empty result shows the
	 * empty view, and the adapter still receives that result. An SQLException is only logged, and
	 * the views and adapter stay as they were.
	 */
	public void updateUI() {
		try {
			if (mProfile != null) {
				List<MedicineGroup> medicineGroups = mDatabase.queryMedicineGroups(mProfile);
				if (medicineGroups == null || medicineGroups.isEmpty()) {
					// The views are null-checked, so the toggling is skipped for any view that is
					// not there.
					if (emptyView != null) {
						emptyView.setVisibility(View.VISIBLE);
					}

					if (mGroupRecyclerView != null) {
						mGroupRecyclerView.setVisibility(View.GONE);
					}
				} else {
					if (emptyView != null) {
						emptyView.setVisibility(View.GONE);
					}

					if (mGroupRecyclerView != null) {
						mGroupRecyclerView.setVisibility(View.VISIBLE);
					}
				}
				medicineGroupAdapter.updateMedicineGroup(medicineGroups);
			}
		} catch (SQLException e) {
			Log.e(e);
		}
	}

	@Override
	protected void onActiveProfileChanged(final Profile profile) {
		this.mProfile = profile;
		updateUI();
	}

	@Override
	public void onMedicationGroupClicked(int medicineGroupId) {
		// An outside listener gets only the group id and handles the navigation itself.
		if (mListener != null) {
			mListener.onMedicationGroupClicked(medicineGroupId);
		} else {
			MedicineListActivity_.IntentBuilder_ intent = MedicineListActivity_.intent(getContext());
			// The group id travels in the "medicineGroupId" extra.
			intent.extra("medicineGroupId", medicineGroupId);
			startActivityForResult(intent.get(), REQUEST_MEDICINE_LIST);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes are ignored here.
		switch (requestCode) {
			case REQUEST_MEDICINE_LIST:
				handleMedicineListResult(resultCode, data);
				break;
		}
	}

	private void handleMedicineListResult(int resultCode, Intent data) {
		// Only RESULT_OK with DELETE_SUCCESS shows a message. The parent fragment is tried first,
		// then the activity. If neither handles notifications, nothing is shown.
		if (resultCode == Activity.RESULT_OK) {
			MedicineListActivity.ResultType resultType =
				(MedicineListActivity.ResultType) data.getSerializableExtra("result");
			if (resultType == MedicineListActivity.ResultType.DELETE_SUCCESS) {
				String message = getString(R.string.medication_group_deleted);
				Fragment parentFragment = getParentFragment();
				if (parentFragment instanceof NotificationHandler) {
					((NotificationHandler) parentFragment).showSnackbarNotification(message);
				} else {
					FragmentActivity parentActivity = getActivity();
					if (parentActivity instanceof NotificationHandler) {
						((NotificationHandler) parentActivity).showSnackbarNotification(message);
					}
				}
			}
		}
	}

}
