/*
 * Reports a screen view, named either by string resource or directly.
 */
package at.or.wellarel.tracking;

import androidx.annotation.StringRes;

public interface ITracker {

    void sendScreen(@StringRes int screenNameId);

    void sendScreen(String screenName);
}
