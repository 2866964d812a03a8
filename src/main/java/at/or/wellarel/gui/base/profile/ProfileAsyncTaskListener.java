/*
 * Callback for ProfileAsyncTaskBase, invoked only with a non-null loaded profile.
 */
package at.or.wellarel.gui.base.profile;

import at.or.wellarel.data.entities.Profile;

public interface ProfileAsyncTaskListener {

    void onProfileLoaded(Profile profile);
}
