package at.or.wellarel.tracking;

import android.app.Activity;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.data.database.DatabaseHelper;
import at.or.wellarel.util.Log;

import com.crashlytics.android.Crashlytics;

import net.hockeyapp.android.ExceptionHandler;

/**
 * Every overload ends in sendScreen(Activity, String), and null arguments are ignored.
 */
public class TrackingUtil {

	/**
	 * Screen-View für das angegebene Fragment senden
	 *
	 * @param strScreenNameId Tracking Name des Screens als String-Id
	 */
	public static void sendScreen(Fragment fragment, @StringRes int strScreenNameId) {
		if (fragment == null) {
			return;
		}
		sendScreen(fragment, fragment.getString(strScreenNameId));
	}

	/**
	 * Screen-View für das angegebene Fragment senden
	 *
	 * @param strScreenNameString Tracking Name des Screens als String
	 */
	public static void sendScreen(Fragment fragment, String strScreenNameString) {
		if (fragment == null) {
			return;
		}
		FragmentActivity activity = fragment.getActivity();
		// A fragment that is not attached to an activity sends nothing.
		if (activity == null) {
			return;
		}
		sendScreen(activity, strScreenNameString);
	}

	/**
	 * Screen-View für die angegebene Activity senden
	 *
	 * @param strScreenNameId Tracking Name des Screens als String-Id
	 */

	public static void sendScreen(Activity activity, @StringRes int strScreenNameId) {
		if (activity == null) {
			return;
		}
		sendScreen(activity, activity.getString(strScreenNameId));
	}

	/**
	 * Screen-View für die angegebene Activity senden
	 *
	 * @param strScreenNameString Tracking Name des Screens als String
	 */
	public static void sendScreen(Activity activity, String strScreenNameString) {
		if (activity == null) {
			return;
		}
		ApoAppApplication application = null;
		try {
			// Prefer the activity's own application object; otherwise fall back to the static
			// ApoAppApplication.getApp().
			if (activity.getApplication() != null && activity.getApplication() instanceof ApoAppApplication) {
				application = (ApoAppApplication) activity.getApplication();
			} else {
				application = ApoAppApplication.getApp();
			}
		} catch (Exception e) {
			// A lookup failure is logged and reported to HockeyApp and Crashlytics, but it is not
			// rethrown.
			Log.e(DatabaseHelper.class.getName(),"Can't get ApoAppApplication", e);
			ExceptionHandler.saveException(e, null, null);
			Crashlytics.logException(e);
		}

		// If the lookup threw or getApp() returned null, no screen view is sent and the caller is
		// not told.
		if (application != null) {
			application.sendView(strScreenNameString);
		}
	}
}
