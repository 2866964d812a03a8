/*
 * Shows a plain text message with an optional toolbar title, and reports a screen view on each
 * resume when a tracking key is set. onCreate injects the tracker through the application's
 * activity component. afterViews sets the title only when it is non-empty and then puts mMessage
 * into txtMessage.
 */
package at.or.wellarel.gui.media;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.gui.base.ProfileAwareActivity;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.ITracker;

import javax.inject.Inject;

public class TextActivity extends ProfileAwareActivity {

    // actual params
    String mMessage;
    String mTitle;
    String mTrackingKey;

    @Inject
    protected ITracker tracker;

    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs in onCreate, which comes before onResume, so the tracker is already set
        // when onResume sends the screen.
        ApoAppApplication.getInstance(getApplicationContext()).appComponent
                .activityComponent(new ActivityModule(this)).inject(this);
    }

    TextView txtMessage;

    @Override
    protected void onResume() {
        super.onResume();

        if (!TextUtils.isEmpty(mTrackingKey)) {
            tracker.sendScreen(mTrackingKey);
        }
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // A null or empty title leaves the action bar's existing title in place.
            if (!TextUtils.isEmpty(mTitle)) {
                actionBar.setTitle(mTitle);
            }
        }
        txtMessage.setText(mMessage);
    }
}
