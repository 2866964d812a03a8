/*
 * Builds one process-wide DataAccessHandler on first use and wires its collaborators. getInstance_
 * creates the instance with the application context, so the cached handler holds no activity.
 * init_ assigns the REST clients, alarm scheduler and context before calling initDatabase, which
 * needs mContext.
 */
package at.or.wellarel.data;

import android.content.Context;

import at.or.wellarel.alarm.AlarmScheduler_;
import at.or.wellarel.data.webservice.service.ApoNewsRESTClient_;
import at.or.wellarel.data.webservice.service.BsRESTClient_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DataAccessHandler_ extends DataAccessHandler {
	
	private Context context;
	private Object rootFragment;

	private DataAccessHandler_(Context context) {
		super();
		this.context = context;
	}

    private DataAccessHandler_(Context context, Object rootFragment) {
        super();
        this.context = context;
        this.rootFragment = rootFragment;
    }
	
	public static DataAccessHandler_ getInstance_(Context context) {
		if (instance_ == null) {
			// The current notifier is set aside while the instance is built and put back
			// afterwards.
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			instance_ = new DataAccessHandler_(context.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}
	
	private static DataAccessHandler_ instance_;

	private void init_() {
		mRestClient = BsRESTClient_.getInstance_(context, rootFragment);
		mApoRestClient = ApoNewsRESTClient_.getInstance_(context, rootFragment);
		mAlarmScheduler = AlarmScheduler_.getInstance_(context, rootFragment);
		mContext = context;
		initDatabase();
	}

}
