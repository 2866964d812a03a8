/*
 * Hosts the reminder editing fragment and passes it the reminder id, disease group id and profile
 * override it was started with. Each of the fragment's listener callbacks finishes the activity
 * with RESULT_OK and one VaccinationReminderResult stored under EXTRA_RESULT. The list screen that
 * started it reads that result in onActivityResult.
 */
package at.or.wellarel.gui.vaccinationrecord.reminders.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import at.or.wellarel.R;
import at.or.wellarel.gui.base.ProfileAwareActivity;

public class VaccinationReminderActivity extends ProfileAwareActivity implements VaccinationReminderFragment.VaccinationReminderListener {

	public enum VaccinationReminderResult {
		SAVE_SUCCESS,
		SAVE_ERROR,
		SAVE_SKIPPED,
		DELETED,
		NO_LONGER_EXISTS
	}

	public static final String EXTRA_RESULT = "at.or.wellarel.Result";

	private static final String FRAGMENT_TAG = "VaccinationReminderFragment";

	/**
	 * -1 means no existing reminder; the caller sets a real id only when opening an existing
	 * reminder.
	 */
	int mVaccinationReminderId = -1;

	int mDiseaseGroupId = -1;

	@Override
	protected Integer getToolbarId() {
		return R.id.toolbar_default;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Stores the fragment under its tag so it can be found again after the activity is
		// re-created.
		VaccinationReminderFragment fragment = (VaccinationReminderFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
		if (fragment != null)
			getSupportFragmentManager().putFragment(outState, FRAGMENT_TAG, fragment);
	}

	@Override
	protected void afterViews() {
		super.afterViews();
		VaccinationReminderFragment fragment = (VaccinationReminderFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);

		// A new fragment is created only when none is registered under the tag, so a restored
		// fragment is reused instead of being added twice.
		if (fragment == null) {
			fragment = VaccinationReminderFragment_.builder()
					.overrideProfileId(overrideProfileId)
					.mVaccinationReminderId(mVaccinationReminderId)
					.mDiseaseGroupId(mDiseaseGroupId)
					.build();

			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.activity_vaccination_fragment, fragment, FRAGMENT_TAG);
			transaction.commit();
		}
	}

	@Override
	public void onVaccinationReminderSaveSuccess() {
		finishWithResult(VaccinationReminderResult.SAVE_SUCCESS);
	}

	@Override
	public void onVaccinationReminderSaveError() {
		finishWithResult(VaccinationReminderResult.SAVE_ERROR);
	}

	@Override
	public void onVaccinationReminderSaveSkipped() {
		finishWithResult(VaccinationReminderResult.SAVE_SKIPPED);
	}

	@Override
	public void onVaccinationReminderDeleted() {
		finishWithResult(VaccinationReminderResult.DELETED);
	}

	@Override
	public void onVaccinationReminderNoLongerExists() {
		finishWithResult(VaccinationReminderResult.NO_LONGER_EXISTS);
	}

	/**
	 * The result code is always RESULT_OK; the outcome travels as the serializable enum, and the
	 * caller must read EXTRA_RESULT to tell the cases apart.
	 */
	private void finishWithResult(VaccinationReminderResult result) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra(EXTRA_RESULT, result);
		setResult(Activity.RESULT_OK, returnIntent);

		finish();
	}
}
