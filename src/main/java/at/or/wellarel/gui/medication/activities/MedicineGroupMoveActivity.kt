/*
 * Hosts a MedicineGroupMoveFragment for one medicine, taking a group id and a medicine id from the
 * launch intent and passing them to the fragment. onCreate either builds that fragment or, after
 * recreation, recovers the one stored by onSaveInstanceState under the same key. Back and Up
 * presses go to the fragment, which decides whether the activity closes. A subscription to the
 * current profile recolors the toolbar until onDestroy clears it.
 */
package at.or.wellarel.gui.medication.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import at.or.wellarel.R
import at.or.wellarel.business.repositories.IUserRepository
import at.or.wellarel.business.repositories.UserRepository
import at.or.wellarel.data.entities.Profile
import at.or.wellarel.databinding.ActivityMedicineGroupMoveBinding
import at.or.wellarel.gui.base.BaseActivityNew
import at.or.wellarel.gui.medication.fragments.MedicineGroupMoveFragment
import io.reactivex.observers.DisposableObserver
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

class MedicineGroupMoveActivity: BaseActivityNew() {
    companion object {
        private const val EXTRA_GROUP_ID = "extra_group_id"
        private const val EXTRA_MEDICINE_ID = "extra_medicine_id"
        private const val FRAGMENT = "fragment_medicine_group_move"

        /**
         * Callers should start the activity with this intent, because the lazy groupId and
         * medicineDetailDatabaseId read exactly these two extras.
         */
        @JvmStatic
        fun createIntent(context: Context, groupId: Int, medicineDetailDatabaseId: String): Intent {
            val intent = Intent(context, MedicineGroupMoveActivity::class.java)
            intent.putExtra(EXTRA_GROUP_ID, groupId)
            intent.putExtra(EXTRA_MEDICINE_ID, medicineDetailDatabaseId)

            return intent
        }
    }

    private lateinit var userRepository: IUserRepository

    private var fragment: MedicineGroupMoveFragment? = null

    /**
     * Falls back to 0 when the extra is missing or not an Int. The medicine id below falls back to
     * an empty string in the same way.
     */
    private val groupId: Int by lazy {
        val extra = intent?.extras?.get(EXTRA_GROUP_ID)

        if (extra is Int) {
            return@lazy extra
        }
        0
    }

    private val medicineDetailDatabaseId: String by lazy {
        val extra = intent?.extras?.get(EXTRA_MEDICINE_ID)

        if (extra is String) {
            return@lazy extra
        }
        ""
    }

    private val disposables = CompositeDisposable()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        userRepository = UserRepository.getInstance(application)

        val binding: ActivityMedicineGroupMoveBinding = DataBindingUtil.setContentView(this, R.layout.activity_medicine_group_move)
        initToolbar(binding.medicineGroupMoveToolbar as Toolbar)
        setTitle(R.string.medication_group_select)

        // On recreation the framework restores the fragment itself, so the saved reference is
        // looked up instead of adding a second copy. The nullable cast leaves fragment null if
        // nothing was stored.
        if (savedInstanceState != null) {
            fragment = supportFragmentManager.getFragment(savedInstanceState, FRAGMENT) as MedicineGroupMoveFragment?
        } else {
            fragment = MedicineGroupMoveFragment.createInstance(groupId, medicineDetailDatabaseId)
            showContentFragment(R.id.activity_content_frame, fragment!!)
        }

        //observe color changes from active profile
        disposables.add(userRepository.currentProfile.subscribeWith(object : DisposableObserver<Profile>() {
            // Each emitted profile restyles the toolbar with its dark and normal color.
            override fun onNext(activeProfile: Profile) {
                updateToolbarStyle(activeProfile.color.colorDark, activeProfile.color.color)
            }

            override fun onError(e: Throwable) {
                Timber.e(e, "Error while observing userRepository")
            }

            override fun onComplete() {
            }
        }))
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Only a true answer from the fragment closes the activity. A false answer, or a null one when
     * there is no fragment, keeps it open.
     */
    override fun onBackPressed() {
        // on back pressed is currently handled in fragment
        val backPressFinished = fragment?.onBackPressed()
        if (backPressFinished == true) {
            super.onBackPressed()
        }
    }

    /**
     * The fragment is stored only while it is added, because putFragment requires a fragment held
     * by the manager.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        fragment?.let {
            if (it.isAdded) {
                supportFragmentManager.putFragment(outState, FRAGMENT, it)
            }
        }
    }

    /**
     * Clearing before super disposes the profile subscription, so it stops styling this activity's
     * toolbar.
     */
    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

}
