/*
 * Hosts a single VaccinationFragment for mVaccinationId and finishes as soon as that fragment
 * reports an outcome through one of the listener callbacks. Each callback maps to a
 * VaccinationResult and returns it with an id in a RESULT_OK intent, so callers tell outcomes
 * apart by EXTRA_RESULT rather than by the result code. The fragment is kept across recreation
 * through putFragment and is added only when the manager holds none under its tag.
 */
package at.or.wellarel.gui.vaccinationrecord.vaccinations.detail;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import at.or.wellarel.R;
import at.or.wellarel.gui.base.ProfileAwareActivity;

public class VaccinationActivity extends ProfileAwareActivity implements VaccinationFragment.VaccinationListener {
    public static final String EXTRA_VACCINATION_ID = "at.or.wellarel.VaccinationId";
    public static final String EXTRA_RESULT = "at.or.wellarel.Result";
    private static final String FRAGMENT_TAG = "VaccinationFragment";

    /**
     * Defaults to -1 unless set before afterViews; the value is handed to the fragment builder.
     */
    int mVaccinationId = -1;

    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }

    public enum VaccinationResult {
        CREATED, UPDATED, SAVE_ERROR, SAVE_SKIPPED, DELETE_SUCCESS, CREATED_WITH_REMINDER
    }

    @Override
    protected void onSaveInstanceState(Bundle zOutState) {
        super.onSaveInstanceState(zOutState);

        // put hosted fragment to state.
        VaccinationFragment fragment = (VaccinationFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        // Stores the fragment in the bundle under its tag so the manager can restore the same
        // instance.
        getSupportFragmentManager().putFragment(zOutState, FRAGMENT_TAG, fragment);
    }

    @Override
    protected void afterViews() {
        super.afterViews();

        // only add the fragment if the fragment manager doesn't hold it yet.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            VaccinationFragment contentFragment = VaccinationFragment_.builder().mVaccinationId(mVaccinationId).build();

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.activity_vaccination_fragment, contentFragment, FRAGMENT_TAG);
            // commit is asynchronous, so the fragment is attached after this method returns.
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onVaccinationCreated(int zVaccinationId) {
        finishWithResult(VaccinationResult.CREATED, zVaccinationId);
    }

    @Override
    public void onVaccinationWithReminderCreated(int zVaccinationId) {
        finishWithResult(VaccinationResult.CREATED_WITH_REMINDER, zVaccinationId);
    }

    @Override
    public void onVaccinationUpdated(int zVaccinationId) {
        finishWithResult(VaccinationResult.UPDATED, zVaccinationId);
    }

    @Override
    public void onVaccinationSaveError(int zVaccinationId) {
        finishWithResult(VaccinationResult.SAVE_ERROR, zVaccinationId);
    }

    @Override
    public void onVaccinationDeleteSuccess(int zVaccinationId) {
        finishWithResult(VaccinationResult.DELETE_SUCCESS, zVaccinationId);
    }

    @Override
    public void onVaccinationSaveSkipped() {
        // A skipped save carries no id, so -1 is sent.
        finishWithResult(VaccinationResult.SAVE_SKIPPED, -1);
    }

    private void finishWithResult(VaccinationResult zResult, int zVaccinationId) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_VACCINATION_ID, zVaccinationId);
        // The enum is stored as a Serializable extra, so receivers read it with
        // getSerializableExtra.
        intent.putExtra(EXTRA_RESULT, zResult);

        // RESULT_OK is used for every outcome, including SAVE_ERROR.
        setResult(RESULT_OK, intent);
        finish();
    }
}
