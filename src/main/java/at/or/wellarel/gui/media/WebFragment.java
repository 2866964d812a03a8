/*
 * Fragment that loads mUrl in a web view built in code, keeping the page hidden behind a centred
 * progress bar until the remote stylesheet has been injected. On resume it sets the title and
 * sends a tracking screen, and it can share the URL as plain text.
 */
package at.or.wellarel.gui.media;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.gui.base.ProfileAwareFragment;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;
import at.or.wellarel.util.RemoteCssWebViewClient;

import javax.inject.Inject;

/**
 * Shows a web page with the app's remote stylesheet. The page stays hidden behind a progress
 * indicator until the stylesheet has been applied.
 */
public class WebFragment extends ProfileAwareFragment {

    String mUrl;
    String mTitle;
    String mTrackingKey;
    /**
     * Read in onCreate to decide whether the options menu exists, so it must be set before
     * onCreate runs.
     */
    boolean mShareEnabled = true;

    @Inject
    protected Tracker tracker;

    private WebView mWebView;
    private ProgressBar mProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ApoAppApplication.getInstance(requireContext()).appComponent
                .activityComponent(new ActivityModule(this)).inject(this);
        setHasOptionsMenu(mShareEnabled);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(requireContext());
        mWebView = new WebView(requireContext());
        // This client's afterInjectCSS callback is the only place that hides the progress bar and
        // reveals the page.
        mWebView.setWebViewClient(new RemoteCssWebViewClient(mWebView) {
            @Override
            public void afterInjectCSS() {
                showWaitingAnimation(false);
            }
        });
        root.addView(mWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mProgress = new ProgressBar(requireContext());
        // Added after the web view, so it is drawn on top of it, centred in the frame.
        root.addView(mProgress, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!TextUtils.isEmpty(mTrackingKey)) {
            tracker.sendScreen(mTrackingKey);
        }
        if (!TextUtils.isEmpty(mTitle)) {
            setTitle(mTitle);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_web, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected void afterViews() {
        // Hides the page before loading so nothing shows until afterInjectCSS; mWebView must
        // already exist from onCreateView.
        showWaitingAnimation(true);
        mWebView.loadUrl(mUrl);
        super.afterViews();
    }

    @Override
    protected void onActiveProfileChanged(Profile profile) {
    }

    void onShareClicked() {
        // Sends the title as the subject and the URL as the text through a chooser, so the user
        // picks the target app.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        intent.putExtra(Intent.EXTRA_TEXT, mUrl);
        startActivity(Intent.createChooser(intent, getString(R.string.web_share)));
    }

    /**
     * The page is kept invisible while waiting, so it never shows without the stylesheet.
     */
    protected void showWaitingAnimation(boolean visible) {
        // INVISIBLE rather than GONE keeps the web view laid out at full size while hidden; both
        // views come from onCreateView, so that must have run first.
        mProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
        mWebView.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }
}
