/*
 * Activity that plays the media at mVideoPath in a VideoView with a MediaController, and reports a
 * screen view on resume.
 */
package at.or.wellarel.gui.media;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.gui.base.ProfileAwareActivity;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.ITracker;

import javax.inject.Inject;

/**
 * Plays a video or audio file from the given path, with the standard media controls.
 */
public class VideoActivity extends ProfileAwareActivity {

    // actual params
    String mVideoPath;
    /**
     * Filled from intent extras by VideoActivity_ before the superclass onCreate runs.
     */
    String mTrackingKey;

    @Inject
    protected ITracker tracker;

    VideoView mVideoView;

    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs after super.onCreate, so code inside the superclass onCreate cannot use
        // the tracker yet.
        ApoAppApplication.getInstance(getApplicationContext()).appComponent
                .activityComponent(new ActivityModule(this)).inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // An empty or null key skips the tracking call.
        if (!TextUtils.isEmpty(mTrackingKey)) {
            tracker.sendScreen(mTrackingKey);
        }
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        MediaController controller = new MediaController(this);
        // Anchoring the controller to the video view positions the controls over it; playback
        // starts right after the path is set.
        controller.setAnchorView(mVideoView);
        mVideoView.setMediaController(controller);
        mVideoView.setVideoPath(mVideoPath);
        mVideoView.start();
    }
}
