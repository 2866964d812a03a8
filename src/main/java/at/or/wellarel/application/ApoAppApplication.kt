/*
 * Sets up process-wide services when the app process starts. It stores itself in a static field
 * and builds the Dagger component with an AppModule bound to this instance. It then plants a
 * Timber tree and turns on Crashlytics and Analytics collection. Last, it starts OneSignal push
 * handling, with its subscription state taken from the stored preference.
 */
package at.or.wellarel.application

import android.content.Context
import androidx.multidex.MultiDexApplication
import at.or.wellarel.injection.AppComponent
import at.or.wellarel.injection.DaggerAppComponent
import at.or.wellarel.injection.modules.AppModule
import at.or.wellarel.notification.OneSignalNotificationHandler
import at.or.wellarel.tracking.CrashTree
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.onesignal.OneSignal
import timber.log.Timber

class ApoAppApplication : MultiDexApplication() {
    lateinit var appComponent: AppComponent

    public override fun onCreate() {
        super.onCreate()

        // Because app is lateinit, reading it before this assignment throws
        // UninitializedPropertyAccessException.
        app = this

        appComponent = DaggerAppComponent
            .builder()
            .appModule(AppModule(this))
            .build()

        // Planted before the init calls below, so any Timber logging they trigger already reaches
        // CrashTree.
        Timber.plant(CrashTree())

        initCrashlytics()
        initAnalytics()
        initOneSignal()
        initPicasso()
    }

    private fun initOneSignal() {
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .setNotificationOpenedHandler(OneSignalNotificationHandler(this))
                .init()

        // Applied after init() on every start, so the push subscription follows the saved
        // news-notification preference rather than OneSignal's own persisted state.
        OneSignal.setSubscription(ApoAppPreferences.isNotificationNewsEnabled(this))
    }

    private fun initPicasso() {
    }

    private fun initCrashlytics() {
        Firebase.crashlytics.setCrashlyticsCollectionEnabled(true)
    }

    private fun initAnalytics() {
        Firebase.analytics.setAnalyticsCollectionEnabled(true)
    }

    companion object {

        @Deprecated("Use 'ApoAppApplication.getInstance(Context)' instead.")
        @JvmStatic
        lateinit var app: ApoAppApplication
            private set

        /**
         * Use this method to receive the unique ApoAppApplication instance if you can's get the
         * Application object from your class/fragment/activity.
         *
         * @param context The Context from which to get the application context.
         * @return The current ApoAppApplication instance.
         */
        @JvmStatic
        fun getInstance(context: Context): ApoAppApplication {
            // The cast throws ClassCastException if the application context belongs to a different
            // Application class.
            return context.applicationContext as ApoAppApplication
        }
    }

}
