/*
 * Hosts a WebFragment and passes it this activity's URL, title, tracking key and share flag as
 * fragment arguments. afterViews builds the fragment through WebFragment_.builder and replaces the
 * contents of activity_web_fragment with it under the tag "WebFragment". mShareEnabled starts as
 * true, so sharing stays on unless it is set otherwise.
 */
package at.or.wellarel.gui.media;

import androidx.fragment.app.FragmentTransaction;

import at.or.wellarel.R;
import at.or.wellarel.gui.base.ProfileAwareActivity;

public class WebActivity extends ProfileAwareActivity {

    // actual params
    String mUrl;
    String mTitle;
    boolean mShareEnabled = true;
    String mTrackingKey;

    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }

    @Override
    protected void afterViews() {
        super.afterViews();

        final WebFragment fragment = WebFragment_.builder()
                .mTitle(mTitle)
                .mUrl(mUrl)
                .mTrackingKey(mTrackingKey)
                .mShareEnabled(mShareEnabled)
                .build();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.activity_web_fragment, fragment, "WebFragment");
        transaction.commit();

    }

}
