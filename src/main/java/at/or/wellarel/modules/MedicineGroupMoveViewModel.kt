/*
 * Backs a screen that moves or copies medicines from one medicine group into other groups of the
 * active profile. Each profile emitted by the user repository triggers load(), which either lists
 * the medicines of groupId and starts in MEDICINE_MODE, or, when medicineDetailDatabaseId is
 * non-empty, loads that single medicine and starts directly in GROUP_MODE. onActionClick first
 * switches from the medicine step to the group step, then either reassigns the selected medicines
 * to one group or, when copying, asks the listener about deep cloning and finishes in
 * onDeepCloneResult. selectedMedicineList and selectedGroupList are filled by onActionClick and
 * read by onDeepCloneResult, so that call order is required. Copied reminders are written through
 * DatabaseManager and their alarms are rescheduled.
 */
package at.or.wellarel.modules

import android.app.Application
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.Bindable
import at.or.wellarel.BR
import at.or.wellarel.R
import at.or.wellarel.alarm.AlarmScheduler_
import at.or.wellarel.business.repositories.IUserRepository
import at.or.wellarel.business.repositories.UserRepository
import at.or.wellarel.data.MedicineRepository
import at.or.wellarel.data.database.DatabaseManager
import at.or.wellarel.data.entities.MedicineDetail
import at.or.wellarel.data.entities.MedicineGroup
import at.or.wellarel.data.entities.Profile
import at.or.wellarel.data.entities.Reminder
import at.or.wellarel.data.entities.ReminderCalendarDays
import at.or.wellarel.data.entities.ReminderTime
import at.or.wellarel.data.entities.ReminderWeekDays
import at.or.wellarel.presentation.viewmodels.BaseViewModel
import at.or.wellarel.presentation.viewmodels.viewmodeldependency.Dependent
import at.or.wellarel.util.toArrayList
import io.reactivex.observers.DisposableObserver
import io.reactivex.disposables.CompositeDisposable
import java.sql.SQLException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * groupId is mutable because loadMedicine replaces it with the group of the single loaded
 * medicine, and loadGroupList then hides that group as a target; an empty medicineDetailDatabaseId
 * selects the two-step flow that starts from groupId.
 */
class MedicineGroupMoveViewModel(private val application: Application,
                                 private var groupId: Int,
                                 private val medicineDetailDatabaseId: String,
                                 private val medicineRepository: MedicineRepository) : BaseViewModel(), CoroutineScope {
    /**
     * Holds the profile subscription made in init; cleared in onCleared.
     */
    private val disposables = CompositeDisposable()
    private var userRepository: IUserRepository = UserRepository.getInstance(application)
    /**
     * Parent of every coroutine launched through coroutineContext, so cancelling it in onCleared
     * stops a pending load.
     */
    private val job = Job()
    /**
     * Entities and their cell view models are kept as parallel lists; cells carry the medicine
     * dbId or the group id as a string, and onActionClick maps checked cells back to entities by
     * matching these ids.
     */
    private var medicineList = listOf<MedicineDetail>()
    /**
     * Written by onActionClick and read again by onDeepCloneResult after the listener's dialog
     * answers.
     */
    private var selectedMedicineList = listOf<MedicineDetail>()
    private var groupList = listOf<MedicineGroup>()
    private var selectedGroupList = listOf<MedicineGroup>()
    private var medicineCellList = listOf<MedicineGroupMoveCellViewModel>()
    private var groupCellList = listOf<MedicineGroupMoveCellViewModel>()
    private var mDatabase: DatabaseManager = DatabaseManager.getInstance(application.applicationContext)

    private var activeProfile: Profile? = null
    /**
     * Set only in single-medicine mode; stays null if the lookup finds nothing, in which case the
     * selected medicine list becomes empty and nothing is moved or copied.
     */
    private var medicineDetail: MedicineDetail? = null

    /**
     * Coroutines start on the main thread so bindable properties are set there; blocking database
     * work switches to Dispatchers.IO.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    @get:Bindable
    var mode by notifyDelegate(ViewModelMode.MEDICINE_MODE)
    @get:Bindable
    var loading by notifyDelegate(false)
    @get:Bindable
    var copyChecked by notifyDelegate(false)
    @get:Bindable
    var items by notifyDelegate(listOf<MedicineGroupMoveCellViewModel>())
    @get:Bindable
    var headerText by notifyDelegate(application.getString(R.string.medication_group_section_title))
    @get:Bindable
    var buttonText by notifyDelegate(application.getString(R.string.common_button_next))

    /**
     * Recomputed whenever mode changes through the BR.mode dependency, so the copy toggle is shown
     * only on the group step.
     */
    @Dependent(BR.mode)
    @get:Bindable
    val copyLayoutVisibility: Int
        get() = if (mode == ViewModelMode.GROUP_MODE)
            View.VISIBLE
        else
            View.GONE

    @get:Bindable
    var actionAllowed by notifyDelegate(false)

    @get:Bindable
    var activeColor: Int by notifyDelegate(ContextCompat.getColor(application, R.color.red))

    @get:Bindable
    var emptyGroupListTextVisibility by notifyDelegate(View.GONE)

    /**
     * When no listener is set, the dialog request and the finish and cancel callbacks are simply
     * skipped.
     */
    var actionListener: ActionFinishedListener? = null

    interface ActionFinishedListener {
        fun onDeepCloneDialogRequest()

        fun onActionFinished(copyChecked: Boolean)

        fun onActionCancel()
    }

    /**
     * Every profile emitted, including later profile switches, recolours the screen and reloads
     * both lists.
     */
    init {
        disposables.add(this.userRepository.currentProfile.subscribeWith(object : DisposableObserver<Profile>() {
            override fun onNext(profile: Profile) {
                onActiveProfileChanged(profile)
            }

            override fun onError(e: Throwable) {
                Timber.e(e, "Error while observing userRepository")
            }

            override fun onComplete() {}
        }))
    }

    /**
     * loading stays true until load() sets it back to false at the end of whichever branch it
     * takes.
     */
    fun onActiveProfileChanged(activeProfile: Profile) {
        val color = activeProfile.color
        activeColor = ContextCompat.getColor(application, color.color)

        this.activeProfile = activeProfile

        loading = true
        launch {
            load()
        }
    }

    /**
     * All lists are cleared first, so a null profile or a failed query leaves the screen empty
     * instead of showing data from a previous profile.
     */
    suspend fun load() = withContext(Dispatchers.Main) {
        medicineList = emptyList()
        groupList = emptyList()
        medicineCellList = emptyList()
        groupCellList = emptyList()

        if (activeProfile == null) {
            loading = false
            return@withContext
        }

        // In single-medicine mode loadMedicine must finish before loadGroupList, because it sets
        // groupId, which loadGroupList uses to exclude the medicine's current group.
        if (medicineDetailDatabaseId.isNotEmpty()){
            buttonText = application.getString(R.string.medication_group_move)
            mode = ViewModelMode.GROUP_MODE
            withContext(Dispatchers.IO) { loadMedicine() }
            loadGroupList()
            displayGroups()
            loading = false
        } else {
            mode = ViewModelMode.MEDICINE_MODE
            loadMedicineList()
            loadGroupList()
            displayGroups()
            loading = false
        }
    }

    /**
     * Reminders are loaded eagerly with each medicine so a later deep clone can copy them without
     * another query; SQL errors are logged and the lists keep their cleared state.
     */
    internal suspend fun loadMedicineList() = withContext(Dispatchers.IO) {
        try {
            medicineList = mDatabase.queryMedicinesByGroupId(groupId)
            medicineList.forEach { loadReminder(it) }
            medicineCellList = medicineList.map { MedicineGroupMoveCellViewModel(it.name, it.dbId) { text, id -> onItemClick(text, id) } }
        } catch (e: SQLException) {
            Timber.tag(LOG_TAG).e(e, "Exception while loading medicines.")
        }
    }

    /**
     * Queries the pill and buy reminders by medicine dbId and then fills the times, week days and
     * calendar days of each one that exists.
     */
    private fun loadReminder(medicineDetail: MedicineDetail) {
        medicineDetail.pillReminder = mDatabase.queryPillReminderForMedicine(medicineDetail.dbId)
        medicineDetail.buyReminder = mDatabase.queryBuyReminderForMedicine(medicineDetail.dbId)

        medicineDetail.pillReminder?.let {loadReminderTimes(it)}
        medicineDetail.buyReminder?.let {loadReminderTimes(it)}
    }

    private fun loadReminderTimes(reminder: Reminder) {
        val reminderTimes = mDatabase.queryReminderTimesForReminder(reminder.id)
        reminder.setReminderTimes(reminderTimes.toArrayList())

        val reminderWeekDays = mDatabase.queryReminderWeekDaysForReminder(reminder.id)
        reminder.setReminderWeekDays(reminderWeekDays.toArrayList())

        val reminderCalendarDays = mDatabase.queryReminderCalendarDaysForReminder(reminder.id)
        reminder.setReminderCalendarDays(reminderCalendarDays.toArrayList())
    }

    /**
     * activeProfile is non-null here because load() returns early otherwise; the current group is
     * filtered out, so with groups 1, 2, 3 and groupId 2 the cells are "1" and "3".
     */
    internal suspend fun loadGroupList() = withContext(Dispatchers.IO) {
        try {
            val medicineGroups = mDatabase.queryMedicineGroups(activeProfile!!)
            groupList = medicineGroups.filter { it.id != groupId }
            groupCellList = groupList.map { MedicineGroupMoveCellViewModel(it.name, it.id.toString()) { text, id -> onItemClick(text, id) } }
        } catch (e: SQLException) {
            Timber.tag(LOG_TAG).e(e, "Exception while loading groups.")
        }
    }

    /**
     * Runs a blocking repository call, which is why load() wraps it in Dispatchers.IO.
     */
    private fun loadMedicine() {
        medicineDetail = medicineRepository.getMedicineFromDatabaseByIdBlocking(medicineDetailDatabaseId)
        if (medicineDetail != null) {
            val medicineGroup = medicineDetail!!.medicineGroup
            groupId = medicineGroup.id
            loadReminder(medicineDetail!!)
        }
    }

    /**
     * Only medicine cells or only group cells are shown, chosen by mode; actionAllowed is taken
     * from checks already on those cells, so stepping back and forth keeps earlier selections and
     * the button state.
     */
    private fun displayGroups() {
        val currentList = when (mode) {
            ViewModelMode.MEDICINE_MODE -> {
                headerText = application.getString(R.string.medication_group_section_title)
                medicineCellList
            }
            ViewModelMode.GROUP_MODE -> {
                emptyGroupListTextVisibility = if (groupCellList.isEmpty()) View.VISIBLE else View.GONE
                headerText = application.getString(R.string.medication_groups)
                groupCellList
            }
        }

        items = currentList
        actionAllowed = items.any { it.checked }
    }

    /**
     * In MEDICINE_MODE this only advances to the group step when at least one medicine is checked;
     * in GROUP_MODE it performs the move or starts the copy once at least one group is checked.
     */
    fun onActionClick() {
        if (mode == ViewModelMode.MEDICINE_MODE) {
            val medicineCellsChecked = medicineCellList.any { it.checked }
            if (medicineCellsChecked) {
                mode = ViewModelMode.GROUP_MODE
                buttonText = application.getString(if (copyChecked) R.string.medication_group_copy else R.string.medication_group_move)
                displayGroups()
            }
        } else {
            // A group counts as selected when a checked cell's id equals its id as a string.
            selectedGroupList = groupList.filter { group ->
                groupCellList.any { it.checked && it.id == group.id.toString() } }

            if (selectedGroupList.isNotEmpty()) {
                selectedMedicineList = if (medicineDetailDatabaseId.isNotEmpty()) {
                    listOfNotNull(medicineDetail)
                } else {
                    medicineList.filter { medicineDetail ->
                        medicineCellList.any { it.checked && it.id == medicineDetail.dbId } }
                }

                // Moving uses only the first selected group, since onItemClick and onCopyClick
                // keep at most one group checked while copying is off; copying waits for
                // onDeepCloneResult.
                if (copyChecked) {
                    actionListener?.onDeepCloneDialogRequest()
                } else {
                    updateMedicines(selectedMedicineList, selectedGroupList.first())
                    actionListener?.onActionFinished(copyChecked)
                }
            }
        }
    }

    fun onCancelClick() {
        actionListener?.onActionCancel()
    }

    /**
     * result decides whether reminders are cloned; it uses the selections stored by the last
     * onActionClick in GROUP_MODE.
     */
    fun onDeepCloneResult(result: Boolean) {
        insertMedicinesIntoGroups(selectedMedicineList, selectedGroupList, result)
        actionListener?.onActionFinished(copyChecked)
    }

    /**
     * Returns true when the caller should leave the screen and false when the back press was
     * handled here by returning to the medicine step; single-medicine mode has no medicine step,
     * so it always leaves.
     */
    fun backClick(): Boolean {
        when (mode) {
            ViewModelMode.MEDICINE_MODE -> {
                return true
            }
            ViewModelMode.GROUP_MODE -> {
                return if (medicineDetailDatabaseId.isNotEmpty()){
                    true
                } else {
                    mode = ViewModelMode.MEDICINE_MODE
                    buttonText = application.getString(R.string.common_button_next)
                    displayGroups()
                    false
                }
            }
        }
    }

    /**
     * Toggles between copy and move and updates the button label to match.
     */
    fun onCopyClick() {
        copyChecked = !copyChecked
        val string = if (copyChecked) {
            application.getString(R.string.medication_group_copy)
        } else {
            // moving allows only one target group, so keep just the first checked item
            val checkedItems = items.filter { it.checked }
            // Switching to move keeps only the first checked item, so checked groups A, B and C
            // leave only A checked.
            checkedItems.forEachIndexed { index, item -> if (index != 0) item.checked = false }
            application.getString(R.string.medication_group_move)
        }
        buttonText = string
    }

    /**
     * Drops the profile subscription and cancels the coroutine job before the base cleanup.
     */
    override fun onCleared() {
        disposables.clear()
        job.cancel()
        super.onCleared()
    }

    /**
     * Each medicine is reassigned to the target group and saved separately, so one failing write
     * is logged and the remaining medicines are still saved.
     */
    private fun updateMedicines(selectedMedicines: List<MedicineDetail>, medicineGroup: MedicineGroup) {
        selectedMedicines.forEach{
            try {
                it.medicineGroup = medicineGroup
                mDatabase.createOrUpdateMedicineDetail(it)
            } catch (e: SQLException) {
                Timber.tag(LOG_TAG).e(e, "Exception while updating medicine detail.")
            }
        }
    }

    /**
     * Every selected medicine is copied into every selected group, so two medicines and three
     * groups create six new medicine records, each a separate copy.
     */
    private fun insertMedicinesIntoGroups(selectedMedicines: List<MedicineDetail>, selectedMedicineGroups: List<MedicineGroup>, deepClone: Boolean){
        selectedMedicineGroups.forEach { newMedicineGroup ->
            selectedMedicines.forEach {
                try {
                    val newMedicineDetail = copyMedicine(it, deepClone)
                    newMedicineDetail.medicineGroup = newMedicineGroup

                    if (deepClone){
                        // reminders are saved separately once the new medicine has its database id
                        val buyReminder = newMedicineDetail.buyReminder
                        val pillReminder = newMedicineDetail.pillReminder
                        newMedicineDetail.buyReminder = null
                        newMedicineDetail.pillReminder = null

                        // The medicine is created first and the returned record is attached to the
                        // reminders before they are saved, so the reminder rows refer to the new
                        // medicine.
                        val newCreated = mDatabase.createMedicineDetail(newMedicineDetail)

                        buyReminder?.let {
                            buyReminder.medicine = newCreated
                            saveReminder(buyReminder)
                        }
                        pillReminder?.let {
                            pillReminder.medicine = newCreated
                            saveReminder(pillReminder)
                        }
                    } else {
                        // Without deep clone the copy carries no reminders, because copyMedicine
                        // copies them only when deepClone is true.
                        mDatabase.createOrUpdateMedicineDetail(newMedicineDetail)
                    }
                } catch (e: SQLException) {
                    Timber.tag(LOG_TAG).e(e, "Exception while updating medicine detail.")
                }
            }
        }
    }

    /**
     * Builds a new MedicineDetail from selected fields; dbId and medicineGroup are not carried
     * over, and the caller sets the group.
     */
    private fun copyMedicine(medicineDetail: MedicineDetail, deepClone : Boolean): MedicineDetail {
        val newDetail = MedicineDetail()
        newDetail.wsId = medicineDetail.wsId
        newDetail.name = medicineDetail.name
        newDetail.category = medicineDetail.category
        if (deepClone) {
            if (medicineDetail.pillReminder != null) newDetail.pillReminder = copyReminder(medicineDetail.pillReminder!!)
            if (medicineDetail.buyReminder != null) newDetail.buyReminder = copyReminder(medicineDetail.buyReminder!!)
        }
        newDetail.notes = medicineDetail.notes
        newDetail.takingAgainst = medicineDetail.takingAgainst
        newDetail.image = medicineDetail.image
        newDetail.usageInfoUrl = medicineDetail.usageInfoUrl
        newDetail.pharmaNumber = medicineDetail.pharmaNumber
        newDetail.isChecked = medicineDetail.isChecked
        newDetail.detailDesc = medicineDetail.detailDesc
        newDetail.brand = medicineDetail.brand
        newDetail.shortDesc = medicineDetail.shortDesc
        newDetail.picLink = medicineDetail.picLink

        // Videos and warning categories go into new lists with the same elements, and a null list
        // becomes an empty one.
        newDetail.medicineVideos = medicineDetail.medicineVideos?.toList() ?: listOf()
        newDetail.medicineWarningCategories = medicineDetail.medicineWarningCategories?.toList() ?: listOf()

        return newDetail
    }

    /**
     * Copies the reminder's settings without its id or medicine; each time, week day and calendar
     * day entry is copied with copy() and pointed at the new reminder.
     */
    private fun copyReminder(reminder: Reminder) : Reminder{
        val newReminder = Reminder()
        newReminder.type = reminder.type
        newReminder.iteration = reminder.iteration
        newReminder.startDate = reminder.startDate
        newReminder.endDate = reminder.endDate
        newReminder.isEnabled = reminder.isEnabled
        newReminder.hint = reminder.hint
        newReminder.reminderInterval = reminder.reminderInterval

        val reminderTimes = mutableListOf<ReminderTime>()
        reminder.reminderTimes.forEach {
            val copy = it.copy()
            copy.reminder = newReminder
            reminderTimes.add(copy)
        }

        val reminderWeekDays = mutableListOf<ReminderWeekDays>()
        reminder.reminderWeekDays.forEach {
            val copy = it.copy()
            copy.reminder = newReminder
            reminderWeekDays.add(copy)
        }

        val reminderCalendarDays = mutableListOf<ReminderCalendarDays>()
        reminder.reminderCalendarDays.forEach {
            val copy = it.copy()
            copy.reminder = newReminder
            reminderCalendarDays.add(copy)
        }

        newReminder.setReminderTimes(reminderTimes.toArrayList())
        newReminder.setReminderWeekDays(reminderWeekDays.toArrayList())
        newReminder.setReminderCalendarDays(reminderCalendarDays.toArrayList())

        return newReminder
    }

    /**
     * Saves the reminder and then its child data according to its iteration; ON_DEMAND removes
     * additional data and times, DAILY removes additional data but keeps times, and other
     * iterations not listed save nothing extra.
     */
    private fun saveReminder(reminder: Reminder) {
        try {
            val status = mDatabase.createOrUpdateReminder(reminder)
            when (reminder.iteration) {
                Reminder.ReminderIteration.WEEK_DAYS -> {
                    mDatabase.createOrUpdateReminderWeekDaysForReminder(reminder)
                    mDatabase.createOrUpdateReminderTimesForReminder(reminder)
                }
                Reminder.ReminderIteration.CALENDAR_DAYS -> {
                    mDatabase.createOrUpdateReminderCalendarDaysForReminder(reminder)
                    mDatabase.createOrUpdateReminderTimesForReminder(reminder)
                }
                Reminder.ReminderIteration.INTERVAL -> {
                    mDatabase.createOrUpdateReminderIntervalForReminder(reminder)
                    mDatabase.createOrUpdateReminderTimesForReminder(reminder)
                }
                Reminder.ReminderIteration.ON_DEMAND -> {
                    mDatabase.deleteReminderAdditionalData(reminder)
                    mDatabase.deleteReminderTimes(reminder)
                }
                Reminder.ReminderIteration.DAILY -> {
                    mDatabase.deleteReminderAdditionalData(reminder)
                    mDatabase.createOrUpdateReminderTimesForReminder(reminder)
                }
                else -> {}
            }

            // Alarms are rescheduled only after an actual create or update: all pill reminders are
            // rescheduled together, while a buy reminder is scheduled on its own.
            if (status.isCreated || status.isUpdated) {
                val alarmScheduler = AlarmScheduler_.getInstance_(application)
                when (reminder.type) {
                    Reminder.ReminderType.REMINDER_PILL -> alarmScheduler.schedulePillReminders()
                    Reminder.ReminderType.REMINDER_BUY -> alarmScheduler.scheduleBuyReminder(reminder)
                    else -> {}
                }
            }
        } catch (e: SQLException) {
            // Errors are logged and not rethrown, so the copied medicine remains saved even if its
            // reminder could not be saved.
            Timber.tag(LOG_TAG).e(e, "Error while trying to clone reminders for medicines.")
        }
    }

    /**
     * Enables the action button when any shown item is checked; on the group step while moving,
     * every checked item other than the one with the clicked id is unchecked.
     */
    internal fun onItemClick(text: String, id: String){
        val checkedItems = items.filter { it.checked }
        actionAllowed = checkedItems.isNotEmpty()
        // when moving, only the clicked group stays checked
        if (mode == ViewModelMode.GROUP_MODE && !copyChecked) {
            checkedItems.forEach { item ->
                if (item.id != id) item.checked = false
            }
        }
    }

    /**
     * MEDICINE_MODE is the step for choosing medicines and GROUP_MODE the step for choosing target
     * groups.
     */
    enum class ViewModelMode {
        MEDICINE_MODE,
        GROUP_MODE
    }

    companion object {
        private const val LOG_TAG = "MedicineGroupMoveVM"
    }
}
