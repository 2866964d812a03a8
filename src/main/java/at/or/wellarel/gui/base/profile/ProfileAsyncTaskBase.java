/*
 * Loads a Profile off the main thread and hands it to a listener on the UI thread. With an id of
 * -1 it asks ProfileUtil_ for the active profile; with any other id it queries DatabaseManager for
 * that profile. doInBackground wraps either the profile or the caught exception in a
 * ProfileAsyncTaskResult. onPostExecute unwraps it and calls onProfileLoaded. Context and listener
 * are held only weakly, so the task does not keep them reachable while it runs.
 */
package at.or.wellarel.gui.base.profile;

import android.content.Context;
import android.os.AsyncTask;

import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.util.Log;
import at.or.wellarel.util.ProfileUtil_;

import java.lang.ref.WeakReference;

/**
 * Loads the currently active profile or a specific profile by a given id asynchronously.
 */
public abstract class ProfileAsyncTaskBase extends AsyncTask<Void, Void, ProfileAsyncTaskResult> {

    private WeakReference<Context> mWeakContext;
    private final WeakReference<ProfileAsyncTaskListener> mWeakListener;
    /**
     * -1 selects the active profile; any other value is looked up as a profile id.
     */
    private int mOverridingProfileId = -1;

    public ProfileAsyncTaskBase(Context context, ProfileAsyncTaskListener listener, int overridingProfileId) {
        mWeakContext = new WeakReference<>(context);
        mWeakListener = new WeakReference<>(listener);

        mOverridingProfileId = overridingProfileId;
    }

    @Override
    protected ProfileAsyncTaskResult doInBackground(Void... voids) {
        ProfileAsyncTaskResult result = null;

        Context context = mWeakContext.get();
        // If the task is cancelled or the context has been collected, the result stays null and
        // onPostExecute then notifies nobody.
        if (!isCancelled() && context != null) {
            try {
                Profile profile = mOverridingProfileId == -1 ?
                        ProfileUtil_.getInstance_(context).getActiveProfile() :
                        DatabaseManager.getInstance(context.getApplicationContext()).queryProfile(mOverridingProfileId);

                result = new ProfileAsyncTaskResult(profile, null);
            } catch (Exception e) {
                // Any failure, including a missing profile, is logged and carried in the result
                // with a null profile, so the listener is not called.
                Log.e(getClass().getSimpleName(), "Could not get active profile.", e);
                result = new ProfileAsyncTaskResult(null, e);
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(ProfileAsyncTaskResult result) {
        super.onPostExecute(result);

        ProfileAsyncTaskListener listener = mWeakListener.get();
        // Only a non-null profile reaches the listener; the result's exception is not passed on
        // here.
        Profile activeProfile = result != null ? result.getProfile() : null;
        if (!isCancelled() && listener != null && activeProfile != null)
            listener.onProfileLoaded(activeProfile);
    }
}
