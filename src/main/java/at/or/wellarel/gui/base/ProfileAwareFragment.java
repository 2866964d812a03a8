/*
 * Fragment counterpart of the profile-aware activity: keeps the current Profile, loads it in a
 * background task and follows profile-change broadcasts. Loads start from afterViews, and from
 * onResume while no profile is held. The result goes through onProfileLoaded to the abstract
 * onActiveProfileChanged. Broadcasts and task results reach subclasses only while the fragment is
 * attached, and an active-profile broadcast also needs a view.
 */
package at.or.wellarel.gui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.gui.base.profile.ProfileAsyncTaskBase;
import at.or.wellarel.gui.base.profile.ProfileAsyncTaskListener;
import at.or.wellarel.gui.base.profile.ProfileAsyncTaskResult;

import java.lang.ref.WeakReference;

public abstract class ProfileAwareFragment extends BaseFragment implements ProfileAsyncTaskListener {

    /**
     * -1 means no fixed profile; only then are active-profile broadcasts taken over.
     */
    protected int overrideProfileId = -1;
    /**
     * Protected so subclasses can read it directly; getProfile returns the same field.
     */
    protected Profile mActiveProfile;

    private ProfileAsyncTaskBase mProfileTask;
    private final BroadcastReceiver mProfileChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("at.or.wellarel.ACTION_ACTIVE_PROFILE_CHANGED".equals(intent.getAction())) {
                if (intent.hasExtra("at.or.wellarel.EXTRA_PROFILE") && overrideProfileId == -1) {
                    // Stored even when the fragment is detached or has no view, so onResume later
                    // finds a profile and skips loading, even though no callback ran.
                    mActiveProfile = (Profile) intent.getSerializableExtra("at.or.wellarel.EXTRA_PROFILE");
                    if (isAdded() && getView() != null && mActiveProfile != null) {
                        onActiveProfileChanged(mActiveProfile);
                    }
                }
            } else if ("at.or.wellarel.ACTION_INACTIVE_PROFILE_CHANGED".equals(intent.getAction())) {
                // Inactive-profile changes apply whatever the override, but only while attached.
                if (isAdded()) {
                    onInactiveProfileChanged();
                }
            }
        }
    };

    protected void setProfile(Profile profile) {
        if (profile != null) {
            overrideProfileId = profile.getId();
        }
    }

    protected void setProfile(int profileId) {
        overrideProfileId = profileId;
    }

    protected Profile getProfile() {
        return mActiveProfile;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mActiveProfile == null) {
            queryProfile();
        }
    }

    @Override
    public void onPause() {
        // Cancelling before super stops the pending result once the fragment leaves the
        // foreground; onResume starts a new load if no profile was stored.
        if (mProfileTask != null) {
            mProfileTask.cancel(true);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    private void registerReceiver() {
        // Called from onCreate, where the fragment is attached and getContext is set.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction("at.or.wellarel.ACTION_ACTIVE_PROFILE_CHANGED");
        filter.addAction("at.or.wellarel.ACTION_INACTIVE_PROFILE_CHANGED");
        localBroadcastManager.registerReceiver(mProfileChangedReceiver, filter);
    }

    private void unregisterReceiver() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        localBroadcastManager.unregisterReceiver(mProfileChangedReceiver);
    }

    private void queryProfile() {
        loadProfileFromDB();
    }

    /**
     * Only one uncancelled task runs at a time. The fragment must be attached here, because the task
     * constructor reads getContext().
     */
    private void loadProfileFromDB() {
        if (mProfileTask == null || mProfileTask.getStatus() == AsyncTask.Status.FINISHED
                || mProfileTask.isCancelled()) {
            mProfileTask = new ProfileAsyncTask(this, this, overrideProfileId);
            mProfileTask.execute();
        }
    }

    /**
     * Starts a load immediately, whether or not a profile is already held, unlike onResume.
     */
    protected void afterViews() {
        queryProfile();
    }

    @Override
    public void onProfileLoaded(Profile profile) {
        // Listener callback of the task; the stored profile stops later onResume calls from
        // reloading.
        mActiveProfile = profile;
        onActiveProfileChanged(mActiveProfile);
    }

    /**
     * Inform about a newly active profile.
     *
     * @param profile The newly activated {@link Profile}.
     */
    protected abstract void onActiveProfileChanged(Profile profile);

    protected void onInactiveProfileChanged() { /* optional override */ }

    /**
     * Holds the fragment only weakly and skips the result once it is no longer added.
     */
    private static class ProfileAsyncTask extends ProfileAsyncTaskBase {

        /**
         * Weak, so a running load does not keep a removed fragment in memory.
         */
        final WeakReference<ProfileAwareFragment> mWeakFragment;

        ProfileAsyncTask(ProfileAwareFragment fragment, ProfileAsyncTaskListener callback, int profileId) {
            super(fragment.getContext(), callback, profileId);
            mWeakFragment = new WeakReference<>(fragment);
        }

        @Override
        protected void onPostExecute(ProfileAsyncTaskResult result) {
            ProfileAwareFragment fragment = mWeakFragment.get();
            // The base handling runs only while the fragment is attached and has a context.
            if (fragment != null && fragment.isAdded() && fragment.getContext() != null) {
                super.onPostExecute(result);
            }
        }
    }
}
