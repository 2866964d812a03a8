/*
 * Edits the pill reminder of one medicine detail. Once the views are bound, afterViews reads the
 * existing reminder, if there is one, and builds two child fragments: a date range and an
 * iteration/period selector, both prefilled from stored data. On save, both children must
 * validate; updateReminderFromUI then copies their state, plus the hint text and the enabled
 * switch, into a Reminder that the data access handler persists. The shared field mReminder
 * separates editing (non-null) from creating (null) and decides which menu items show. Save and
 * delete outcomes are forwarded to an optional ReminderSaveListener.
 */
package at.or.wellarel.gui.medication.fragments.plan;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.data.DataAccessHandler;
import at.or.wellarel.data.entities.MedicineDetail;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.Reminder;
import at.or.wellarel.data.entities.ReminderCalendarDays;
import at.or.wellarel.data.entities.ReminderWeekDays;
import at.or.wellarel.gui.common.dialogs.AlertDialog;
import at.or.wellarel.gui.common.fragments.DatePeriodFragment;
import at.or.wellarel.gui.common.fragments.DatePeriodFragment_;
import at.or.wellarel.gui.common.fragments.SaveFragment;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;
import at.or.wellarel.util.Log;

import com.google.android.material.textfield.TextInputEditText;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.LocalDate;

import timber.log.Timber;

public class MedicationPlanFragment extends SaveFragment implements MedicationPlanPeriodSelectorFragment.IterationChangedListener, AlertDialog.AlertDialogListener {

    private static final String LOG_TAG = "MedicationPlanFragment";

    /**
     * Keys under which the two child fragments are stored in, and restored from, the saved-state
     * bundle.
     */
    private static final String FRAGMENT_PLAN_PERIOD = "fragment_plan_period";
    private static final String FRAGMENT_DATE_PERIOD = "fragment_date_period";
    /**
     * Dialog tag that onPositiveClicked matches to tell the delete confirmation apart from other
     * dialogs.
     */
    private static final String FRAGMENT_DELETE_TAG = "fragment_delete";

    /**
     * Set from the fragment arguments in the subclass; it must be non-null before afterViews or
     * updateReminderFromUI run, since both read its pill reminder.
     */
    MedicineDetail medicineDetail;

    /**
     * Either restored in onCreateView from saved state or created in afterViews; validateInput and
     * updateReminderFromUI read from both children, so both must exist by then.
     */
    private DatePeriodFragment mDatePeriodFragment;
    private MedicationPlanPeriodSelectorFragment mPlanPeriodFragment;

    /**
     * Null means a new reminder is being created; afterViews sets it from medicineDetail and
     * updateReminderFromUI replaces it with the edited instance.
     */
    private Reminder mReminder;

    /**
     * Optional; each onItem* callback does nothing when this is null.
     */
    private ReminderSaveListener mReminderListener;

    @Inject
    protected Tracker tracker;

    /**
     * The save item is hidden when a reminder already exists at the time the menu is built.
     */
    void initSaveMenuItem(MenuItem item) {
        if (mReminder != null) {
            item.setVisible(false);
        }
    }
    /**
     * The error flag is true, so invalid fields show their messages; nothing is saved unless both
     * child fragments validate.
     */
    void onSaveClicked(){
        if (validateInput(true)) {
            saveItem();
        }
    }

    /**
     * The delete item is hidden when there is no stored reminder, since there is nothing to
     * delete.
     */
    void initDeleteMenuItem(MenuItem item) {
        if (mReminder == null) {
            item.setVisible(false);
        }
    }
    /**
     * Only shows a confirmation dialog; the deletion itself runs in onPositiveClicked when the
     * user confirms.
     */
    void onDeleteMenuItem(MenuItem item) {
        AlertDialog fragment = AlertDialog.newInstance(
                getString(R.string.medication_plan_alert_delete_title),
                getString(R.string.medication_plan_alert_delete_message),
                getString(R.string.medication_plan_alert_delete_yes),
                getString(R.string.medication_plan_alert_delete_no));
        fragment.show(getChildFragmentManager(), FRAGMENT_DELETE_TAG);
    }

    /**
     * Assigned in the subclass's init_ during onCreate, before any method here queries it.
     */
    DataAccessHandler mDataAccessHandler;

    /**
     * View references bound in the subclass's onViewChanged and cleared in onDestroyView; they are
     * only valid between those two calls.
     */
    TextInputEditText mHintText;
    TextView mReminderUnavailable;
    LinearLayout mReminderContainer;
    SwitchCompat mReminderEnabledSwitch;

    TextView mSectionReminderTxt;
    TextView mSectionTakingDurationTxt;
    TextView mSectionTakingTimesTxt;
    TextView mSectionHintTxt;

    @Override
    protected void onActiveProfileChanged(Profile profile) {
        // requireContext throws when the fragment is detached, so the recolouring is skipped
        // unless it is added. The profile supplies a colour resource id, which ContextCompat
        // resolves to the colour value shown on the four section headings.
        if (isAdded()) {
            int colorId = profile.getColor().getColor();
            int color = ContextCompat.getColor(requireContext(), colorId);
            mSectionReminderTxt.setTextColor(color);
            mSectionTakingDurationTxt.setTextColor(color);
            mSectionTakingTimesTxt.setTextColor(color);
            mSectionHintTxt.setTextColor(color);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens here so that tracker is set before onResume uses it.
        ApoAppApplication.getInstance(requireContext()).appComponent.activityComponent(new ActivityModule(this))
                .inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the child fragment instances kept by the child fragment manager, so afterViews
        // does not create and add duplicates after recreation.
        if (savedInstanceState != null) {
            mDatePeriodFragment     = (DatePeriodFragment)getChildFragmentManager().getFragment(savedInstanceState, FRAGMENT_DATE_PERIOD);
            mPlanPeriodFragment     = (MedicationPlanPeriodSelectorFragment)getChildFragmentManager().getFragment(savedInstanceState, FRAGMENT_PLAN_PERIOD);
        }
        // Returning null leaves inflation to the subclass, which inflates the layout when this
        // method returns null.
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores references to both children so that onCreateView can look up the same instances
        // after the fragment is recreated.
        getChildFragmentManager().putFragment(outState, FRAGMENT_DATE_PERIOD, mDatePeriodFragment);
        getChildFragmentManager().putFragment(outState, FRAGMENT_PLAN_PERIOD, mPlanPeriodFragment);
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        initToolbar();

        // mReminder must be set before the child fragments are initialised, because both init
        // methods prefill from it.
        mReminder = medicineDetail.getPillReminder();

        if (mDatePeriodFragment == null)
            initDatePeriodFragment();
        // A restored selector is a different object, so this fragment registers itself again to
        // receive iteration changes.
        if (mPlanPeriodFragment == null)
            initPeriodSelectorFragment();
        else
            mPlanPeriodFragment.addIterationChangedListener(this);

        // In create mode only the hint is cleared; the enabled switch keeps its layout default.
        if (mReminder != null) {
            mHintText.setText(mReminder.getHint());
            mReminderEnabledSwitch.setChecked(mReminder.isEnabled());
        } else {
            mHintText.setText("");
        }
    }

    public void setReminderListener(ReminderSaveListener reminderListener) {
        mReminderListener = reminderListener;
    }

    private void initDatePeriodFragment() {
        mDatePeriodFragment = DatePeriodFragment_.builder().build();
        if (mReminder != null) {
            mDatePeriodFragment.setStartDate(mReminder.getStartDate());
            mDatePeriodFragment.setEndDate(mReminder.getEndDate());
        } else {
            // A new reminder starts today, taken as a LocalDate converted to a Date at the start
            // of the day; the end date stays unset.
            mDatePeriodFragment.setStartDate(new LocalDate().toDate());
        }
        injectFragment(R.id.fragment_medication_date_period_selector_fragment, mDatePeriodFragment, "DatePeriodFragment");
    }

    /**
     * Prefills the selector from the tables keyed by the reminder id: each iteration loads its own
     * details, then the times. ON_DEMAND and any other value fall to default and load no times.
     */
    private void initPeriodSelectorFragment() {
        mPlanPeriodFragment = MedicationPlanPeriodSelectorFragment_.builder().build();
        mPlanPeriodFragment.addIterationChangedListener(this);
        if (mReminder != null) {
            switch (mReminder.getIteration()) {
                case INTERVAL:
                    mPlanPeriodFragment.setReminderInterval(mDataAccessHandler.getReminderInterval(mReminder.getId()));
                    setReminderTimes();
                    break;
                case DAILY:
                    setReminderTimes();
                    break;
                case WEEK_DAYS:
                    List<ReminderWeekDays> weekDays = mDataAccessHandler.getReminderWeekDays(mReminder.getId());
                    ArrayList<ReminderWeekDays.Day> dayList = new ArrayList<>();
                    // Reduces the stored week-day rows to their Day values, which are what the
                    // selector takes.
                    for (int iii = 0; iii < weekDays.size(); iii++) {
                        dayList.add(weekDays.get(iii).getDay());
                    }
                    mPlanPeriodFragment.setReminderWeekDays(dayList);
                    setReminderTimes();
                    break;
                case CALENDAR_DAYS:
                    List<ReminderCalendarDays> calendarDays = mDataAccessHandler.getReminderCalendarDays(mReminder.getId());
                    ArrayList<Date> dateList = new ArrayList<>();
                    for (int iii = 0; iii < calendarDays.size(); iii++) {
                        dateList.add(calendarDays.get(iii).getDate());
                    }
                    mPlanPeriodFragment.setReminderCalendarDays(dateList);
                    setReminderTimes();
                    break;
                default:
                    break;
            }
            // The iteration is set after its data, so the selector already holds days or intervals
            // when it switches mode.
            mPlanPeriodFragment.setReminderIteration(mReminder.getIteration());
        }
        injectFragment(R.id.fragment_medication_period_selector_fragment, mPlanPeriodFragment, "SelectorFragment");
    }
    private void setReminderTimes() {
        if (mReminder != null) {
            // Copies the stored times into a new list for the selector; with no reminder it logs
            // an error instead of throwing.
            ArrayList reminderTimes = new ArrayList<>(mDataAccessHandler.getReminderTimesForReminder(mReminder.getId()));
            mPlanPeriodFragment.setReminderTimes(reminderTimes);
        } else {
            Timber.tag(LOG_TAG).e(new IllegalArgumentException("Cannot set reminder times, because reminder is null"));
        }
    }

    private void injectFragment(@IdRes int layout, Fragment childFragment, String name) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // replace removes whatever fragment sits in the container; the commit runs asynchronously.
        fragmentTransaction.replace(layout, childFragment, name);
        fragmentTransaction.commit();
    }

    private void initToolbar() {
        setTitle(R.string.medication_plan);
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.sendScreen(R.string.ga_keyword_medication_plan);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateReminderFromUI() {
        // Reads from medicineDetail rather than the current mReminder; when none exists, a new
        // Reminder is created and linked to the medicine.
        mReminder = medicineDetail.getPillReminder();
        if (mReminder == null) {
            mReminder = new Reminder();
            mReminder.setMedicine(medicineDetail);
        }

        Reminder.ReminderIteration iteration = mPlanPeriodFragment.getReminderIteration();
        mReminder.setIteration(iteration);

        // reminder is only enabled, when iteration is not ON_DEMAND
        if (iteration == Reminder.ReminderIteration.ON_DEMAND) {
            mReminder.setEnabled(false);
        } else {
            mReminder.setEnabled(mReminderEnabledSwitch.isChecked());
        }

        // Only the fields of the chosen iteration are written; on an existing reminder, fields of
        // other iterations keep their earlier values, and ON_DEMAND writes no times.
        switch (iteration) {
            case DAILY:
                mReminder.setReminderTimes(mPlanPeriodFragment.getReminderTimes());
                break;
            case INTERVAL:
                mReminder.setReminderInterval(mPlanPeriodFragment.getReminderInterval());
                mReminder.setReminderTimes(mPlanPeriodFragment.getReminderTimes());
                break;
            case WEEK_DAYS:
                ArrayList<ReminderWeekDays.Day> weekDays = mPlanPeriodFragment.getReminderWeekDays();
                // The list is copied into an array of exactly its size for the entity setter.
                ReminderWeekDays.Day[] items = new ReminderWeekDays.Day[weekDays.size()];
                weekDays.toArray(items);
                mReminder.setReminderWeekDays(items);
                mReminder.setReminderTimes(mPlanPeriodFragment.getReminderTimes());
                break;
            case CALENDAR_DAYS:
                ArrayList<Date> calendarDays = mPlanPeriodFragment.getReminderCalendarDays();
                Date[] dateItems = new Date[calendarDays.size()];
                calendarDays.toArray(dateItems);
                mReminder.setReminderCalendarDays(dateItems);
                mReminder.setReminderTimes(mPlanPeriodFragment.getReminderTimes());
                break;
            default:
                break;
        }
        mReminder.setStartDate(mDatePeriodFragment.getStartDate());
        mReminder.setEndDate(mDatePeriodFragment.getEndDate());
        mReminder.setType(Reminder.ReminderType.REMINDER_PILL);
        // getText can return null, in which case the hint is stored as null rather than an empty
        // string.
        String hint = mHintText.getText() != null ? mHintText.getText().toString() : null;
        mReminder.setHint(hint);
    }

    @Override
    protected boolean validateInput(boolean showErrors) {
        boolean validDates = mDatePeriodFragment.validate(showErrors);
        boolean validPlan = mPlanPeriodFragment.validate(showErrors);
        // Non-short-circuit & runs both validations, so when both fail (for example an invalid
        // date range and an empty plan), both children show their errors at once.
        return validDates & validPlan;
    }

    @Override
    protected Dao.CreateOrUpdateStatus save() {
        // Copies the UI into mReminder first; the returned status comes from the data access
        // handler, and null means that saving threw a RuntimeException, which is logged.
        updateReminderFromUI();
        if (mReminder == null) {
            return null;
        }
        try {
            Dao.CreateOrUpdateStatus status = mDataAccessHandler.saveReminder(mReminder);
            Log.d("Stored Reminder");
            return status;
        } catch (RuntimeException exc) {
            Log.e("Could not persist Reminder!", exc);
        }
        return null;
    }

    @Override
    protected boolean delete() {
        // Returns true only when a stored reminder exists and deleting it does not throw.
        if (mReminder != null) {
            try {
                mDataAccessHandler.deleteReminder(mReminder);
                return true;
            } catch (RuntimeException e) {
                Log.e(e);
            }
        }
        return false;
    }

    @Override
    protected boolean isEditing() {
        // True whenever mReminder is set; after updateReminderFromUI this includes a reminder that
        // has not been stored yet.
        return mReminder != null;
    }

    @Override
    protected void onItemSaveSuccess()  {
        if (mReminderListener != null) {
            mReminderListener.onReminderSaveSuccess();
        }
    }
    @Override
    protected void onItemSaveError()    {
        if (mReminderListener != null) {
            mReminderListener.onReminderSaveError();
        }
    }
    @Override
    protected void onItemSaveSkipped()  {
        if (mReminderListener != null) {
            mReminderListener.onReminderSaveSkipped();
        }
    }
    @Override
    protected void onItemDeleteSuccess(){
        if (mReminderListener != null) {
            mReminderListener.onReminderDeleteSuccess();
        }
    }
    @Override
    protected void onItemDeleteError()  {
        if (mReminderListener != null) {
            mReminderListener.onReminderDeleteError();
        }
    }

    /**
     * Receives the outcome of each save or delete; the fragment calls exactly one method per
     * outcome from its onItem* overrides.
     */
    public interface ReminderSaveListener {
        void onReminderSaveSuccess();
        void onReminderSaveError();
        void onReminderSaveSkipped();
        void onReminderDeleteSuccess();
        void onReminderDeleteError();
    }

    @Override
    public void onIterationChanged(Reminder.ReminderIteration period) {
        // ON_DEMAND hides the reminder settings and shows the unavailable text;
        // updateReminderFromUI also forces the reminder off for it. Any other iteration reverses
        // the visibility.
        switch(period) {
            case ON_DEMAND:
                mReminderContainer.setVisibility(View.GONE);
                mReminderUnavailable.setVisibility(View.VISIBLE);
                break;
            default:
                mReminderContainer.setVisibility(View.VISIBLE);
                mReminderUnavailable.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onPositiveClicked(@NonNull String tag, Bundle args) {
        // Only the delete confirmation triggers deleteItem; dialogs with other tags go to the
        // superclass.
        if (FRAGMENT_DELETE_TAG.equals(tag)) {
            deleteItem();
        } else {
            super.onPositiveClicked(tag, args);
        }
    }

}
