/*
 * Activity base that keeps the current Profile, loads it in the background and follows
 * profile-change broadcasts sent through LocalBroadcastManager. Loading starts from afterViews,
 * and again in onResume while no profile is held. The result arrives in onProfileLoaded, which
 * stores it and restyles the status bar and toolbar. A receiver registered in onCreate and removed
 * in onDestroy replaces the stored profile on active-profile broadcasts unless a fixed profile id
 * was set, and forwards inactive-profile broadcasts to a hook. onPause cancels a running load so
 * its result is not delivered.
 */
package at.or.wellarel.gui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.gui.base.profile.ProfileAsyncTaskBase;
import at.or.wellarel.gui.base.profile.ProfileAsyncTaskListener;
import at.or.wellarel.gui.base.profile.ProfileAsyncTaskResult;

import java.lang.ref.WeakReference;

public abstract class ProfileAwareActivity extends BaseActivity implements ProfileAsyncTaskListener {

    /**
     * -1 means no fixed profile: only then are active-profile broadcasts applied; any other id is
     * passed to the load task.
     */
    protected int overrideProfileId = -1;

    private Toolbar mToolbar;
    private Profile mActiveProfile;
    private ProfileAsyncTask mProfileTask;
    private final BroadcastReceiver mProfileChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (overrideProfileId == -1 && "at.or.wellarel.ACTION_ACTIVE_PROFILE_CHANGED".equals(intent.getAction())) {
                if (intent.hasExtra("at.or.wellarel.EXTRA_PROFILE")) {
                    // Storing the profile here also stops onResume from loading it again.
                    mActiveProfile = (Profile) intent.getSerializableExtra("at.or.wellarel.EXTRA_PROFILE");
                    onActiveProfileChanged(mActiveProfile);
                }
            } else if ("at.or.wellarel.ACTION_INACTIVE_PROFILE_CHANGED".equals(intent.getAction())) {
                // Runs whatever overrideProfileId holds, because this branch is not gated by it.
                onInactiveProfileChanged();
            }
        }
    };

    protected void setProfile(Profile profile) {
        if (profile != null) {
            // A null profile leaves the current override unchanged.
            overrideProfileId = profile.getId();
        }
    }

    protected void setProfile(int profileId) {
        // Takes effect on the next load, since the task reads the id when it is created.
        overrideProfileId = profileId;
    }

    protected Profile getProfile() {
        return mActiveProfile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // After onPause cancelled an unfinished load, this restarts it; once a profile is held,
        // resumes do nothing.
        if (mActiveProfile == null) {
            queryProfile();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mProfileTask != null) {
            mProfileTask.cancel(true);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver();
        super.onDestroy();
    }

    /**
     * Must run after the layout is set, because initToolbar looks the toolbar up with
     * findViewById.
     */
    protected void afterViews() {
        initToolbar();
        queryProfile();
    }

    private void registerReceiver() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("at.or.wellarel.ACTION_ACTIVE_PROFILE_CHANGED");
        filter.addAction("at.or.wellarel.ACTION_INACTIVE_PROFILE_CHANGED");
        localBroadcastManager.registerReceiver(mProfileChangedReceiver, filter);
    }

    private void unregisterReceiver() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.unregisterReceiver(mProfileChangedReceiver);
    }

    void initToolbar() {
        Integer toolbarId = getToolbarId();
        // Null or -1 means the subclass has no toolbar, so no view lookup happens and mToolbar
        // stays unset.
        if (toolbarId != null && toolbarId != -1) {
            mToolbar = findViewById(toolbarId);
        }
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Shows the up arrow; its clicks reach BaseActivity.onOptionsItemSelected as
            // android.R.id.home.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    public void updateToolbarStyle(Profile profile) {
        updateToolbarStyle(profile.getColor().getColorDark(), profile.getColor().getColor());
    }

    /**
     * Both arguments are color resource ids resolved through ContextCompat; the status bar gets
     * the dark one and the toolbar the regular one.
     */
    public void updateToolbarStyle(int dark, int regular) {
        Window window = getWindow();
        if (window != null) {
            window.setStatusBarColor(ContextCompat.getColor(this, dark));
        }

        if (mToolbar != null) {
            mToolbar.setBackgroundColor(ContextCompat.getColor(this, regular));
        }
    }

    /**
     * Inform about a newly active profile. If you override this method, you should call the super implementation.
     *
     * @param profile The newly activated {@link Profile}
     */
    protected void onActiveProfileChanged(Profile profile) {
        updateToolbarStyle(profile);
    }

    protected abstract Integer getToolbarId();

    protected void onInactiveProfileChanged() { /* optional override */ }

    private void queryProfile() {
        loadProfileFromDB();
    }

    private void loadProfileFromDB() {
        // At most one uncancelled load runs at a time. While a previous task is pending or running
        // and not cancelled, no new one is started.
        if (mProfileTask == null || mProfileTask.isCancelled()
                || mProfileTask.getStatus() == AsyncTask.Status.FINISHED) {
            mProfileTask = new ProfileAsyncTask(this, this, overrideProfileId);
            mProfileTask.execute();
        }
    }

    @Override
    public void onProfileLoaded(Profile profile) {
        // Listener callback of the task; keeping the profile makes later onResume calls skip
        // reloading.
        mActiveProfile = profile;
        onActiveProfileChanged(mActiveProfile);
    }

    /**
     * Holds the activity only weakly and skips the result once it is finishing or destroyed.
     */
    private static class ProfileAsyncTask extends ProfileAsyncTaskBase {

        /**
         * A weak reference lets the activity be collected while the load is still running.
         */
        final WeakReference<ProfileAwareActivity> mWeakActivity;

        ProfileAsyncTask(ProfileAwareActivity activity, ProfileAsyncTaskListener callback, int profileId) {
            super(activity, callback, profileId);
            mWeakActivity = new WeakReference<>(activity);
        }

        @Override
        protected void onPostExecute(ProfileAsyncTaskResult result) {
            ProfileAwareActivity context = mWeakActivity.get();
            // Skipping super means the base handling of the result never runs on an activity that
            // is finishing or destroyed.
            if (context != null && !context.isFinishing() && !context.isDestroyed()) {
                super.onPostExecute(result);
            }
        }
    }
}
