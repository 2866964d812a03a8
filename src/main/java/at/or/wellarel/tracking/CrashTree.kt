package at.or.wellarel.tracking

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

/**
 * Hands log records from INFO upwards to Crashlytics; throwables are recorded as non-fatal
 * exceptions.
 */
class CrashTree : Timber.Tree() {

    override fun isLoggable(tag: String?, priority: Int): Boolean = priority >= Log.INFO

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.log(if (tag != null) "$tag: $message" else message)
        if (t != null) {
            crashlytics.recordException(t)
        }
    }
}
