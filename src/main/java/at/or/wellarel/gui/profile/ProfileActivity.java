/*
 * Hosts a ProfileFragment and turns its callbacks into an activity result. afterViews adds the
 * fragment built with mProfileId only if none with the tag exists yet, and the fragment is stored
 * in the saved state under that tag. Every profile callback maps to one ProfileResult, which is
 * put in an Intent under EXTRA_RESULT before the activity finishes with RESULT_OK.
 */
package at.or.wellarel.gui.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.gui.base.ProfileAwareActivity;

public class ProfileActivity extends ProfileAwareActivity implements ProfileFragment.ProfileListener {

    public enum ProfileResult {CREATED, UPDATED, SAVE_ERROR, SAVE_SKIPPED, DELETE_SUCCESS}

    private static String FRAGMENT_TAG = "ProfileFragment";

    public static String EXTRA_RESULT = "at.or.wellarel.Result";

    /**
     * -1 means no profile id was given; it is passed to the fragment and controls toolbar styling
     * below.
     */
    int mProfileId = -1;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        ProfileFragment fragment = (ProfileFragment) supportFragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment != null) {
            // Stores the fragment under the same tag so it can be looked up again from the
            // restored state.
            supportFragmentManager.putFragment(outState, FRAGMENT_TAG, fragment);
        }
    }

    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // After recreation the manager has restored the tagged fragment, so this check prevents
        // adding a second copy.
        if (supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) == null) {
            ProfileFragment fragment = ProfileFragment_.builder().mProfileId(mProfileId).build();
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.activity_profile_fragment_container, fragment, FRAGMENT_TAG);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void updateToolbarStyle(Profile profile) {
        if (mProfileId == -1) {
            // only follow the given profile's style when no profile id was passed in
            super.updateToolbarStyle(profile);
        }
    }

    @Override
    public void onProfileCreated() {
        finishWithResult(ProfileResult.CREATED);
    }

    @Override
    public void onProfileDeleted() {
        finishWithResult(ProfileResult.DELETE_SUCCESS);
    }

    @Override
    public void onProfileSaveSuccess() {
        finishWithResult(ProfileResult.UPDATED);
    }

    @Override
    public void onProfileSaveError() {
        finishWithResult(ProfileResult.SAVE_ERROR);
    }

    @Override
    public void onProfileSaveSkipped() {
        finishWithResult(ProfileResult.SAVE_SKIPPED);
    }

    /**
     * RESULT_OK is used for every outcome, including SAVE_ERROR, so callers must read EXTRA_RESULT
     * to tell them apart; the enum value travels as a Serializable extra.
     */
    private void finishWithResult(ProfileResult result) {
        Intent intent = new Intent();
        intent.putExtra(ProfileActivity.EXTRA_RESULT, result);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
