/*
 * Shows one switch per weekday plus an all-days switch, and hands the chosen days back to the
 * hosting activity. The starting selection arrives as the days fragment argument and is applied
 * once the views are bound. Tapping a row container toggles its switch, and toggling the all
 * switch copies its state to the seven day switches. Pressing back reads the switches in
 * Monday-to-Sunday order, puts that list into the activity result under the same days key, and
 * finishes the activity. The tracker is injected in onCreate and logs the screen on each resume.
 */
package at.or.wellarel.gui.medication.fragments.plan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.data.entities.ReminderWeekDays;
import at.or.wellarel.gui.base.BackKeyListener;
import at.or.wellarel.gui.base.BaseFragment;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;
import at.or.wellarel.util.Log;

import java.util.ArrayList;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

public class MedicationPlanWeekDaysFragment extends BaseFragment implements BackKeyListener
{
    /**
     * Shared key. It names both the fragment argument holding the starting days and the result
     * extra carrying the chosen days.
     */
    public static final String BUNDLE_DAYS = "days";

    // ------------------------------------------------------------------------------------------- //

    @ViewById(R.id.fragment_medication_plan_week_days_all)
    SwitchCompat mAllSwitch;

    @ViewById(R.id.fragment_medication_plan_week_days_monday)
    SwitchCompat mMondaySwitch;

    @ViewById(R.id.fragment_medication_plan_week_days_tuesday)
    SwitchCompat mTuesdaySwitch;

    @ViewById(R.id.fragment_medication_plan_week_days_wednesday)
    SwitchCompat mWednesdaySwitch;

    @ViewById(R.id.fragment_medication_plan_week_days_thursday)
    SwitchCompat mThursdaySwitch;

    @ViewById(R.id.fragment_medication_plan_week_days_friday)
    SwitchCompat mFridaySwitch;

    @ViewById(R.id.fragment_medication_plan_week_days_saturday)
    SwitchCompat mSaturdaySwitch;

    @ViewById(R.id.fragment_medication_plan_week_days_sunday)
    SwitchCompat mSundaySwitch;

    // ------------------------------------------------------------------------------------------- //

    @Inject protected Tracker tracker;

    // ------------------------------------------------------------------------------------------- //

    @FragmentArg(BUNDLE_DAYS)
    ArrayList<ReminderWeekDays.Day> mDays;

    // ------------------------------------------------------------------------------------------- //
    // events
    // ------------------------------------------------------------------------------------------- //

    @Click(R.id.fragment_medication_plan_week_days_all_container)
    void onAllContainerClicked()
    {
        // Toggling fires the switch's checked-change listener, so a tap on the all row ends in
        // onAllToggle and selectAll.
        mAllSwitch.toggle();
    }

    @Click(R.id.fragment_medication_plan_week_days_monday_container)
    void onMondayContainerClicked()
    {
        // Row taps only flip the switch. The selection is read from the switch states in
        // getSelectedDays and is not tracked anywhere else.
        mMondaySwitch.toggle();
    }

    @Click(R.id.fragment_medication_plan_week_days_tuesday_container)
    void onTuesdayContainerClicked()
    {
        mTuesdaySwitch.toggle();
    }

    @Click(R.id.fragment_medication_plan_week_days_wednesday_container)
    void onWednesdayContainerClicked()
    {
        mWednesdaySwitch.toggle();
    }

    @Click(R.id.fragment_medication_plan_week_days_thursday_container)
    void onThursdayContainerClicked()
    {
        mThursdaySwitch.toggle();
    }

    @Click(R.id.fragment_medication_plan_week_days_friday_container)
    void onFridayContainerClicked()
    {
        mFridaySwitch.toggle();
    }

    @Click(R.id.fragment_medication_plan_week_days_saturday_container)
    void onSaturdayContainerClicked()
    {
        mSaturdaySwitch.toggle();
    }

    @Click(R.id.fragment_medication_plan_week_days_sunday_container)
    void onSundayContainerClicked()
    {
        mSundaySwitch.toggle();
    }

    @CheckedChange(R.id.fragment_medication_plan_week_days_all)
    void onAllToggle(final CompoundButton pSwitch, final boolean pIsChecked)
    {
        Log.d("All switch is checked: " + pIsChecked);
        // Both states are pushed down, so turning the all switch off clears every day. Changing a
        // single day does not move this switch.
        selectAll(pIsChecked);
    }

    // ------------------------------------------------------------------------------------------- //
    // lifecycle
    // ------------------------------------------------------------------------------------------- //

    @Override
    public void onCreate(final Bundle pSavedInstanceState) {
        // Injection follows super.onCreate and needs an attached context for requireContext. It
        // must be done before onResume, which uses the tracker.
        super.onCreate(pSavedInstanceState);
        ApoAppApplication application = ApoAppApplication.getInstance(requireContext());
        ActivityModule activityModule = new ActivityModule(this);
        // Fills the @Inject fields, here the tracker, from the activity component built around
        // this fragment.
        application.appComponent.activityComponent(activityModule).inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on each resume, so returning to this screen logs it again.
        tracker.sendScreen(R.string.ga_keyword_medication_plan_weekdays);
    }

    // ------------------------------------------------------------------------------------------- //

    @AfterViews
    void initUI()
    {
        // Runs only once the switches are bound, because initSwitches dereferences them.
        initSwitches();
    }

    // ------------------------------------------------------------------------------------------- //

    private void initSwitches()
    {
        // mDays must be non-null here. An empty list leaves every switch as inflated, and a
        // duplicate only sets the same switch twice.
        for (ReminderWeekDays.Day day : mDays) {
            switch (day) {
                case MONDAY:
                    // The loop only ever checks switches; a day absent from mDays is not unchecked
                    // here.
                    mMondaySwitch.setChecked(true);
                    break;

                case TUESDAY:
                    mTuesdaySwitch.setChecked(true);
                    break;

                case WEDNESDAY:
                    mWednesdaySwitch.setChecked(true);
                    break;

                case THURSDAY:
                    mThursdaySwitch.setChecked(true);
                    break;

                case FRIDAY:
                    mFridaySwitch.setChecked(true);
                    break;

                case SATURDAY:
                    mSaturdaySwitch.setChecked(true);
                    break;

                case SUNDAY:
                    mSundaySwitch.setChecked(true);
                    break;
            }
        }
    }

    // ------------------------------------------------------------------------------------------- //

    private void selectAll(final boolean pValue)
    {
        // setChecked with the value a switch already has changes nothing, so only switches in the
        // other state flip.
        mMondaySwitch.setChecked(pValue);
        mTuesdaySwitch.setChecked(pValue);
        mWednesdaySwitch.setChecked(pValue);
        mThursdaySwitch.setChecked(pValue);
        mFridaySwitch.setChecked(pValue);
        mSaturdaySwitch.setChecked(pValue);
        mSundaySwitch.setChecked(pValue);

    }

    // ------------------------------------------------------------------------------------------- //
    // getter
    // ------------------------------------------------------------------------------------------- //

    public ArrayList<ReminderWeekDays.Day> getSelectedDays()
    {
        // Builds a new list on each call, in fixed weekday order whatever order mDays had. With
        // Sunday and Monday checked the result is [MONDAY, SUNDAY]; with nothing checked it is
        // empty.
        ArrayList<ReminderWeekDays.Day> dayArrayList = new ArrayList<>();

        if (mMondaySwitch.isChecked()) {
            dayArrayList.add(ReminderWeekDays.Day.MONDAY);
        }

        if (mTuesdaySwitch.isChecked()) {
            dayArrayList.add(ReminderWeekDays.Day.TUESDAY);
        }

        if (mWednesdaySwitch.isChecked()) {
            dayArrayList.add(ReminderWeekDays.Day.WEDNESDAY);
        }

        if (mThursdaySwitch.isChecked()) {
            dayArrayList.add(ReminderWeekDays.Day.THURSDAY);
        }

        if (mFridaySwitch.isChecked()) {
            dayArrayList.add(ReminderWeekDays.Day.FRIDAY);
        }

        if (mSaturdaySwitch.isChecked()) {
            dayArrayList.add(ReminderWeekDays.Day.SATURDAY);
        }

        if (mSundaySwitch.isChecked()) {
            dayArrayList.add(ReminderWeekDays.Day.SUNDAY);
        }

        return dayArrayList;
    }

    // ------------------------------------------------------------------------------------------- //
    // navigation
    // ------------------------------------------------------------------------------------------- //

    private void finish()
    {
        // Needs an attached activity. The result is set before finish so that the caller receives
        // it.
        FragmentActivity activity = getActivity();

        Bundle bundle = new Bundle();
        // Stored as Serializable under the same days key that the fragment argument uses.
        bundle.putSerializable(BUNDLE_DAYS, getSelectedDays());
        Intent intent = new Intent();
        intent.putExtras(bundle);

        // RESULT_OK is set on every path, so leaving by back always reports the current selection
        // and never cancels.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    // ------------------------------------------------------------------------------------------- //
    // interface implementations
    // ------------------------------------------------------------------------------------------- //

    @Override
    public boolean onBackPressed()
    {
        finish();
        return true;
    }

    // ------------------------------------------------------------------------------------------- //
}
