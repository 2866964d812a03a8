/*
 * Lets the user name a medicine group, either creating a new one for the active profile or
 * renaming an existing group loaded by id. initViews picks the mode from mMedicineGroupId, and the
 * group it loads, mExistingGroup, then decides isEditing, whether the save menu item shows, and
 * whether save creates or updates. Saving and deleting go through DatabaseManager, and the outcome
 * hooks pass the result to the listener, picking the save or the edit callback by mode. initViews
 * must run before validation or saving, because it creates the name watcher both of them use.
 */
package at.or.wellarel.gui.medication.fragments;

import android.os.Bundle;
import android.view.MenuItem;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.MedicineGroup;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.gui.common.fragments.SaveFragment;
import at.or.wellarel.gui.common.inputvalidation.InputTextWatcher;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;
import at.or.wellarel.util.Log;
import at.or.wellarel.util.ProfileUtil;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import javax.inject.Inject;

/**
 * This Fragment takes care of viewing and editing a {@link MedicineGroup}.
 */
public class MedicineGroupAddFragment extends SaveFragment {

	private static final String LOG_TAG = "MedicineGroupAddFragment";

	/**
	 * A value of -1 means add mode; any id of zero or more makes initViews load that group for
	 * editing.
	 */
	int 				mMedicineGroupId 	= -1;

	TextInputEditText  	mGroupNameText;

	TextInputLayout mGroupNameTextInputLayout;

	ProfileUtil			mProfileUtil;

	private MedicineGroup 				mExistingGroup;
	/**
	 * May stay null, in which case the save outcome hooks do nothing.
	 */
	private MedicineGroupEditListener 	mListener;
	private InputTextWatcher 			mGroupNameWatcher;
	/**
	 * Set through initMenuItemAdd; updateSaveMenuItem needs it to be set first.
	 */
	private MenuItem 					mSaveMenuItem;

	DatabaseManager		mDatabaseManager;
	@Inject protected Tracker tracker;

	/**
	 * Applies the visibility rule as soon as the item is known, so it is right from the first
	 * display.
	 */
	void initMenuItemAdd(MenuItem menuItem) {
		mSaveMenuItem = menuItem;
		updateSaveMenuItem();
	}

	/**
	 * The item is saved only when the name passes validation; invalid input leaves the field's own
	 * error showing.
	 */
	void onSaveOptionsItemClicked() {
		if (validateInput(true)) {
			saveItem();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @Inject fields, here the tracker, which onResume needs.
		ApoAppApplication.getInstance(requireContext()).appComponent.activityComponent(new ActivityModule(
			this)).inject(this);
		mDatabaseManager = DatabaseManager.getInstance(getContext().getApplicationContext());
	}

	@Override
	public void onResume() {
		super.onResume();
		tracker.sendScreen(R.string.ga_keyword_medication_group_create);
	}

	protected void initViews() {
		// An id of zero or more means edit: load the group and fill in its current name; otherwise
		// clear the field for a new name.
		if (mMedicineGroupId >= 0) { // edit
			try {
				mExistingGroup = mDatabaseManager.queryMedicineGroupById(mMedicineGroupId);
				mGroupNameTextInputLayout.setHint(getString(R.string.medication_group_edit_text_hint));
				mGroupNameText.setText(mExistingGroup.getName());
			} catch (SQLException e) {
				Log.e(LOG_TAG, "Could not query medicine group.", e);
			}
		} else { // add
			mGroupNameTextInputLayout.setHint(getString(R.string.medication_group_add_text_hint));
			mGroupNameText.setText("");
		}

		// The watcher is registered only after the field has been filled.
		mGroupNameWatcher = new InputTextWatcher(mGroupNameTextInputLayout, true);
		mGroupNameWatcher.register();
	}

	public void setMedicineGroupEditListener(MedicineGroupEditListener listener) {
		mListener = listener;
	}

	private void updateSaveMenuItem() {
		// The item is shown when adding and hidden when editing.
		mSaveMenuItem.setVisible(!isEditing());
	}

	@Override
	protected void onActiveProfileChanged(final Profile profile) { /* nothing to do */ }

	@Override
	protected boolean validateInput(boolean checkForEmpty) {
		// Only the group name field is checked.
		return mGroupNameWatcher.validateInput(true);
	}

	@Override
	protected Dao.CreateOrUpdateStatus save() {
		if (!mGroupNameWatcher.validateInput(true)) {
			return null;
		}

		String medicineGroupName = mGroupNameText.getText().toString();
		if (medicineGroupName.length() > 0) {
			Profile profile = getProfile();
			MedicineGroup medicineGroup = mExistingGroup;
			if (medicineGroup == null && profile != null) { // create
				medicineGroup = new MedicineGroup(profile, medicineGroupName);
			} else if (medicineGroup != null) { // update
				// The loaded group object is renamed in place, so isEditing stays true after the
				// save.
				medicineGroup.setName(medicineGroupName);
			} else { // nothing to do
				return null;
			}
			try {
				return mDatabaseManager.createOrUpdateMedicineGroup(medicineGroup);
			} catch (SQLException e) {
				Log.e(e);
			}
		}
		return null;
	}

	@Override
	protected boolean delete() {
		// In add mode there is nothing to delete, so the result is false; it is true only when the
		// database call succeeds.
		if (mExistingGroup != null) {
			try {
				mDatabaseManager.deleteMedicineGroup(mExistingGroup);
				return true;
			} catch (SQLException e) {
				Log.e(e);
			}
		}
		return false;
	}

	@Override
	protected boolean isEditing() {
		return mExistingGroup != null;
	}

	@Override
	protected void onItemDeleteSuccess() { /* nothing to do */ }

	@Override
	protected void onItemDeleteError() { /* nothing to do */ }

	@Override
	protected void onItemSaveSuccess() {
		if (mListener != null) {
			if (!isEditing()) {
				mListener.onSaveSuccess();
			} else {
				mListener.onEditSuccess();
			}
		}
	}

	@Override
	protected void onItemSaveError() {
		if (mListener != null) {
			if (!isEditing()) {
				mListener.onSaveError();
			} else {
				mListener.onEditError();
			}
		}
	}

	@Override
	protected void onItemSaveSkipped() {
		if (mListener != null) {
			if (!isEditing()) {
				mListener.onSaveSkipped();
			} else {
				mListener.onEditSkipped();
			}
		}
	}

	public interface MedicineGroupEditListener {

		void onSaveSuccess();

		void onSaveError();

		void onSaveSkipped();

		void onEditSuccess();

		void onEditError();

		void onEditSkipped();
	}
}
