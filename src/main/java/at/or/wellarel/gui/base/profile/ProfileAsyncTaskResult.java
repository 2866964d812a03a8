/*
 * Outcome of one profile load: the profile on success, or a null profile plus the caught exception
 * on failure.
 */
package at.or.wellarel.gui.base.profile;

import at.or.wellarel.data.entities.Profile;

public class ProfileAsyncTaskResult {

    private Profile mProfile;
    private Exception mException;

    protected ProfileAsyncTaskResult(Profile profile, Exception exception) {
        mProfile = profile;
        mException = exception;
    }

    public Exception getException() {
        return mException;
    }

    public Profile getProfile() {
        return mProfile;
    }
}
