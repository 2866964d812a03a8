package at.or.wellarel.business.repositories

import at.or.wellarel.data.entities.Profile
import io.reactivex.Observable

/**
 * This interface represents the model for the current profile which is active.
 */
interface IUserRepository {

    /**
     * The current profile that is active.
     */
    val currentProfile: Observable<Profile>

    /**
     * Represents the action where we want to change the active profile.
     *
     *
     * This is only for the current in-memory values stored. This does not
     * do any database transactions for setting a profile to active.
     *
     *
     * Use this method with PROFILE_CHANGED broadcast intents for updateding the
     * view model(s).
     *
     * @param currentProfile The new profile.
     */
    fun changeUser(currentProfile: Profile)
}
