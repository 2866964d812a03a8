/*
 * Dagger module that builds the ITracker as a Tracker from the Application, an Activity and
 * FirebaseAnalytics. Because it needs an Activity, its graph must also bind one.
 */
package at.or.wellarel.injection.modules

import android.app.Activity
import android.app.Application
import at.or.wellarel.tracking.ITracker
import at.or.wellarel.tracking.Tracker
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.Module
import dagger.Provides

@Module
class TrackingModule {

    @Provides
    fun provideTracker(application: Application, activity: Activity, firebaseAnalytics: FirebaseAnalytics): ITracker {
        return Tracker(application, activity, firebaseAnalytics)
    }

    /**
     * getInstance hands back the app-wide analytics object.
     */
    @Provides
    fun provideFirebaseAnalytics(application: Application): FirebaseAnalytics {
        return FirebaseAnalytics.getInstance(application)
    }
}
