/*
 * Keeps the active profile in a BehaviorSubject, exposed as an Observable, so each new subscriber
 * first gets the latest profile. Construction registers a local broadcast receiver and starts an
 * IO coroutine that loads the first profile. That profile is either the stored active one or the
 * one whose id is in overrideProfileId. Broadcast changes are pushed only while no override is
 * set, and the receiver is removed in onCleared. Instances are obtained through getInstance, which
 * caches one in a volatile field.
 */
package at.or.wellarel.business.repositories

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.ViewModel
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import at.or.wellarel.data.database.DatabaseManager
import at.or.wellarel.data.entities.Profile
import at.or.wellarel.util.ProfileUtil_
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * UserRepository is used for listening to the current profile selection.
 */
class UserRepository private constructor(
    private val application: Application
) : ViewModel(), IUserRepository {

    override val currentProfile: Observable<Profile>

    /**
     * Until the first onNext, subscribers receive nothing. After it, each new subscriber gets the
     * latest profile straight away.
     */
    private val _profileChanged: BehaviorSubject<Profile> = BehaviorSubject.create<Profile>()

    /**
     * -1 means no override. Any other value loads that profile id from the database and makes the
     * receiver ignore profile broadcasts.
     */
    var overrideProfileId: Int = -1

    private val profileChangedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The filter also delivers the inactive-profile action, but only the active-profile
            // action with a profile extra passes this check.
            if (overrideProfileId == -1
                && "at.or.wellarel.ACTION_ACTIVE_PROFILE_CHANGED" == intent.action
                && intent.hasExtra("at.or.wellarel.EXTRA_PROFILE")
            ) {
                // The cast throws if the extra holds something other than a Profile.
                changeUser(intent.getSerializableExtra("at.or.wellarel.EXTRA_PROFILE") as Profile)
            }
        }
    }

    init {
        currentProfile = _profileChanged
        registerReceiver()

        GlobalScope.launch(Dispatchers.IO) {
            val profile = if (overrideProfileId == -1) {
                ProfileUtil_.getInstance_(application).getActiveProfile()
            } else {
                DatabaseManager.getInstance(application.applicationContext).queryProfile(overrideProfileId)
            }

            // If either lookup returns null, the subject stays empty and subscribers keep waiting
            // for a later change.
            if (profile != null) {
                changeUser(profile)
            }
        }
    }

    override fun changeUser(currentProfile: Profile) {
        // The emission reaches subscribers on the caller's thread: the IO dispatcher from init, or
        // the main thread from the local broadcast receiver.
        _profileChanged.onNext(currentProfile)
    }

    override fun onCleared() {
        // Pairs with the registration done in init, so the receiver stops pushing into this
        // instance once it is cleared.
        unregisterReceiver()
        super.onCleared()
    }

    private fun registerReceiver() {
        LocalBroadcastManager.getInstance(application)
            .registerReceiver(
                profileChangedReceiver,
                IntentFilter().apply {
                    addAction("at.or.wellarel.ACTION_ACTIVE_PROFILE_CHANGED")
                    addAction("at.or.wellarel.ACTION_INACTIVE_PROFILE_CHANGED")
                }
            )
    }

    private fun unregisterReceiver() {
        LocalBroadcastManager.getInstance(application)
            .unregisterReceiver(profileChangedReceiver)
    }

    companion object {

        @Volatile
        private var INSTANCE: UserRepository? = null

        /**
         * Returns the only existing instance of the UserRepository, creates one if there is no one so far.
         *
         * @param application Your application context.
         * @return The singleton.
         */
        fun getInstance(application: Application): UserRepository {
            // The fast path returns the cached instance without taking the lock. Otherwise a new
            // instance is built inside the lock and stored.
            return INSTANCE ?: synchronized(this) {
                UserRepository(application).also { INSTANCE = it }
            }
        }
    }
}
