/*
 * Resolves a screen-name resource to text through the application, then passes the name and the
 * activity to Firebase Analytics.
 */
package at.or.wellarel.tracking;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.StringRes;

import com.google.firebase.analytics.FirebaseAnalytics;

import javax.inject.Inject;

/**
 * Reports screen views of the activity it was created for to Firebase Analytics.
 */
public class Tracker implements ITracker {

    private final Application application;
    private final Activity activity;
    private final FirebaseAnalytics firebaseAnalytics;

    @Inject
    public Tracker(Application application, Activity activity, FirebaseAnalytics firebaseAnalytics) {
        this.application = application;
        this.activity = activity;
        this.firebaseAnalytics = firebaseAnalytics;
    }

    @Override
    public void sendScreen(@StringRes int screenNameId) {
        // The int overload resolves the string through the application and delegates to the String
        // overload, so both paths end in one call.
        sendScreen(application.getString(screenNameId));
    }

    @Override
    public void sendScreen(String screenName) {
        // The null third argument sets no screen class override.
        firebaseAnalytics.setCurrentScreen(activity, screenName, null);
    }
}
