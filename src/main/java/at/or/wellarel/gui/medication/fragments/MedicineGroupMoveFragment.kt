/*
 * Runs the move or copy of one medicine between groups by delegating to a
 * MedicineGroupMoveViewModel that is bound to its layout. The two ids arrive as fragment arguments
 * and the repository is injected in onCreate. The view model reports back through
 * ActionFinishedListener callbacks. When it asks for a deep-clone decision, an alert dialog is
 * shown, and the positive or negative answer is returned to it as true or false. Every outcome
 * ends in finish, which sets a cancel, copy or move result on the host activity and closes it.
 */
package at.or.wellarel.gui.medication.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import at.or.wellarel.R
import at.or.wellarel.application.ApoAppApplication
import at.or.wellarel.data.MedicineRepository
import at.or.wellarel.databinding.FragmentMedicationGroupsMoveBinding
import at.or.wellarel.gui.common.dialogs.AlertDialog
import at.or.wellarel.injection.modules.ActivityModule
import at.or.wellarel.modules.MedicineGroupMoveViewModel
import javax.inject.Inject

class MedicineGroupMoveFragment: Fragment(), MedicineGroupMoveViewModel.ActionFinishedListener, AlertDialog.AlertDialogListener {
    companion object {
        /**
         * RESULT_CANCELED is 0 and RESULT_FIRST_USER is 1, so cancel, copy and move map to 0, 1
         * and 2, and the caller can tell the three outcomes apart.
         */
        const val RESULT_CANCEL = Activity.RESULT_CANCELED
        const val RESULT_COPY = Activity.RESULT_FIRST_USER
        const val RESULT_MOVE = Activity.RESULT_FIRST_USER + 1

        private const val LOG_TAG = "MedicineGroupMoveFragment"

        private const val EXTRA_GROUP_ID = "extra_group_id"
        private const val EXTRA_MEDICINE_ID = "extra_medicine_id"
        private const val FRAGMENT_DEEP_CLONE_DIALOG = "deep_clone_dialog"


        /**
         * These keys must match the lazy readers below. A missing or mistyped argument falls back
         * to 0 for the group id or an empty string for the medicine id.
         */
        fun createInstance(groupId: Int, medicineDetailDatabaseId: String): MedicineGroupMoveFragment {
            val fragment = MedicineGroupMoveFragment()
            val args = Bundle()
            args.putInt(EXTRA_GROUP_ID, groupId)
            args.putString(EXTRA_MEDICINE_ID, medicineDetailDatabaseId)

            fragment.arguments = args
            return fragment
        }
    }

    @Inject
    lateinit var medicineRepository: MedicineRepository

    private val groupId: Int by lazy {
        val argument = arguments?.get(EXTRA_GROUP_ID)

        if (argument is Int) {
            return@lazy argument
        }
        0
    }

    private val medicineDetailDatabaseId: String by lazy {
        val argument = arguments?.get(EXTRA_MEDICINE_ID)

        if (argument is String) {
            return@lazy argument
        }
        ""
    }

    private lateinit var medicineGroupMoveViewModel: MedicineGroupMoveViewModel


    /**
     * Injection must run before the view model is built, since the lateinit medicineRepository is
     * passed to its constructor. This is also where the lazy ids are first read. Creating the view
     * model here ensures it exists before onCreateView binds it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val appComponent = ApoAppApplication.getInstance(requireContext()).appComponent
        val activityComponent = appComponent.activityComponent(ActivityModule(this))
        activityComponent.inject(this)

        medicineGroupMoveViewModel = MedicineGroupMoveViewModel(this.requireActivity().application, groupId, medicineDetailDatabaseId, medicineRepository)
        medicineGroupMoveViewModel.actionListener = this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = FragmentMedicationGroupsMoveBinding.inflate(inflater, container, false)

        // set viewModel into binding
        binding.viewModel = medicineGroupMoveViewModel

        return binding.root
    }

    /**
     * @return true if back press is finished
     */
    fun onBackPressed(): Boolean {
        // The view model decides, and the host activity closes only when this returns true.
        return medicineGroupMoveViewModel.backClick()
    }

    /**
     * copyChecked selects RESULT_COPY (1) instead of RESULT_MOVE (2).
     */
    override fun onActionFinished(copyChecked: Boolean) {
        if (copyChecked) {
            finish(RESULT_COPY)
        } else {
            finish(RESULT_MOVE)
        }
    }

    override fun onActionCancel() {
        finish(RESULT_CANCEL)
    }

    /**
     * The dialog is shown on childFragmentManager under a fixed tag, so it belongs to this
     * fragment rather than to the activity.
     */
    override fun onDeepCloneDialogRequest() {
        val dialog = AlertDialog.newInstance(getString(R.string.medication_group_clone_dialog_title),
                                             getString(R.string.medication_group_clone_dialog_message),
                                             getString(R.string.medication_group_clone_dialog_copy),
                                             getString(R.string.medication_group_clone_dialog_not_copy))
        dialog.show(childFragmentManager, FRAGMENT_DEEP_CLONE_DIALOG)
    }

    /**
     * Both answers ignore dialogId and extraArgs and pass only the choice on to the view model.
     */
    override fun onPositiveClicked(dialogId: String?, extraArgs: Bundle?) {
        medicineGroupMoveViewModel.onDeepCloneResult(true)
    }

    override fun onNegativeClicked(dialogId: String?) {
        medicineGroupMoveViewModel.onDeepCloneResult(false)
    }

    /**
     * setResult has to come before finish so that the code reaches whoever started the activity.
     */
    private fun finish(resultCode: Int) {
        requireActivity().setResult(resultCode)
        requireActivity().finish()
    }
}
