/*
 * Dagger module that provides an Activity, taken directly or from a Fragment's host.
 */
package at.or.wellarel.injection.modules

import android.app.Activity
import androidx.fragment.app.Fragment
import dagger.Module
import dagger.Provides

@Module
class ActivityModule {
    private val activity: Activity?
    private val fragment: Fragment?

    constructor(activity: Activity) {
        this.activity = activity
        fragment = null
    }

    constructor(fragment: Fragment) {
        this.fragment = fragment
        activity = fragment.activity
    }

    @Provides
    fun provideActivity(): Activity {
        // Re-reads the fragment's host because the one captured at construction may be null;
        // activity!! throws if both are null.
        return if (fragment != null && fragment.activity != null) {
            fragment.activity!!
        } else activity!!
    }
}
