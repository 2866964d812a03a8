/*
 * Edits how often a medication reminder repeats: the frequency itself and, depending on it, the
 * week days, a taking and pause interval, the calendar days and the times of day. The frequency is
 * chosen in a StringPickerDialog whose selected position comes back through itemSelected.
 * setReminderIteration stores it and notifies the registered listeners. updateIterationUI then
 * shows or hides the extra selector and the times selector, and points the extra selector at the
 * matching editor activity. Each editor starts for a result under its own request code, and
 * onActivityResult sends OK results to a handler that replaces the stored value and refreshes its
 * summary. The host reads the values through the getters and checks them with validate.
 */
package at.or.wellarel.gui.medication.fragments.plan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.Reminder;
import at.or.wellarel.data.entities.ReminderInterval;
import at.or.wellarel.data.entities.ReminderTime;
import at.or.wellarel.data.entities.ReminderWeekDays;
import at.or.wellarel.gui.base.BaseFragment;
import at.or.wellarel.gui.common.dialogs.StringPickerDialog;
import at.or.wellarel.gui.medication.activities.plan.MedicationPlanCalendarDaysActivity_;
import at.or.wellarel.gui.medication.activities.plan.MedicationPlanIntervalActivity_;
import at.or.wellarel.gui.medication.activities.plan.MedicationPlanTimesActivity_;
import at.or.wellarel.gui.medication.activities.plan.MedicationPlanWeekDaysActivity_;
import at.or.wellarel.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MedicationPlanPeriodSelectorFragment extends BaseFragment implements StringPickerDialog.ItemSelectorListener {
    /**
     * Each editor has a distinct request code so that onActivityResult can tell which one
     * returned.
     */
    private final static int REQUEST_CODE_WEEK_DAYS = 100;
    private final static int REQUEST_CODE_INTERVAL = 101;
    private final static int REQUEST_CODE_CALENDAR_DAYS = 102;
    private final static int REQUEST_CODE_TIMES = 103;

    /**
     * Applied by afterViews when no frequency was set before the views were ready.
     */
    private static final Reminder.ReminderIteration DEFAULT_ITERATION = Reminder.ReminderIteration.ON_DEMAND;

    TextView mFrequencyText;

    TextView mAdditionalHeader;

    LinearLayout mAdditionalSelector;

    TextView mAdditionalText;

    LinearLayout mTimesSelector;

    TextView mTimesText;

    /**
     * Stays null until the host or afterViews sets it, and updateIterationUI does nothing while it
     * is null.
     */
    protected Reminder.ReminderIteration mReminderIteration;
    /**
     * The collections start empty so that the size() calls in the text builders and in validate
     * work before any result arrives.
     */
    protected ArrayList<ReminderWeekDays.Day> mReminderWeekDays = new ArrayList<>();
    protected ArrayList<Date> mReminderCalendarDays = new ArrayList<>();
    protected ArrayList<ReminderTime> mReminderTimes = new ArrayList<>();
    protected ReminderInterval mReminderInterval = new ReminderInterval();

    interface IterationChangedListener {
        void onIterationChanged(Reminder.ReminderIteration iteration);
    }
    protected List<IterationChangedListener> iterationChangedListeners = new ArrayList<>();
    /**
     * Null listeners are ignored. Adding the same listener twice means it is notified twice.
     */
    public void addIterationChangedListener(IterationChangedListener listener) {
        if (listener != null) {
            iterationChangedListeners.add(listener);
        }
    }

    /**
     * The times click reads mReminderTimes at click time, so the editor always gets the latest
     * list. Setting the default here also notifies the listeners before the first UI refresh.
     */
    void afterViews() {
        mTimesSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MedicationPlanTimesActivity_.IntentBuilder_ intentBuilder = MedicationPlanTimesActivity_
                        .intent(getContext())
                        .reminderTimes(mReminderTimes);

                startActivityForResult(intentBuilder.get(), REQUEST_CODE_TIMES);
            }
        });

        if (mReminderIteration == null) {
            setReminderIteration(DEFAULT_ITERATION);
        }
        updateIterationUI();
    }

    /**
     * The captions follow the order of values(). The current choice is preselected with
     * getOrdinal, and itemSelected converts the chosen position back with
     * getReminderIterationFromIndex, so all three must agree on that order.
     */
    void onFrequencyChange() {
        String caption = getString(R.string.medication_plan_frequency);
        ArrayList<String> items = new ArrayList<>();

        for (Reminder.ReminderIteration iteration : Reminder.ReminderIteration.values()) {
            items.add(getString(iteration.getValue()));
        }
        // An index of -1 means nothing is preselected.
        int selectedIndex = (mReminderIteration == null) ? -1 : mReminderIteration.getOrdinal();

        StringPickerDialog dialog = StringPickerDialog.newInstance(caption, items, selectedIndex);
        dialog.show(getChildFragmentManager(), "FrequencySelector");
    }

    /**
     * Listeners are notified even when the value does not change. The views are not refreshed
     * here, so callers such as updateSelectors call updateIterationUI afterwards.
     */
    public void setReminderIteration(Reminder.ReminderIteration iteration) {
        this.mReminderIteration = iteration;
        fireIterationChanged(iteration);
    }

    /**
     * Setup the ui components according to selected frequency
     */
    private void updateSelectors(final int index) {
        Reminder.ReminderIteration iteration = Reminder.ReminderIteration.getReminderIterationFromIndex(index);

        setReminderIteration(iteration);

        updateIterationUI();
    }

    private void updateIterationUI() {
        // iteration can be null in rare occasions
        if (mReminderIteration == null) {
            return;
        }
        // getString and the view updates need the fragment to be attached.
        if (!isAdded()) {
            return;
        }

        mFrequencyText.setText(getString(mReminderIteration.getValue()));
        // The times summary is refreshed for every frequency, even ON_DEMAND, where its selector
        // is hidden.
        updateReminderTimesText();

        // Each visible case binds the extra selector's click again, so one shared row opens the
        // editor that fits the current frequency. A value not listed here leaves the views as they
        // were.
        switch (mReminderIteration) {
            case ON_DEMAND:
                mAdditionalSelector.setVisibility(View.GONE);
                mTimesSelector.setVisibility(View.GONE);
                break;
            case DAILY:
                mAdditionalSelector.setVisibility(View.GONE);
                mTimesSelector.setVisibility(View.VISIBLE);
                break;
            case WEEK_DAYS:
                mAdditionalHeader.setText(R.string.medication_plan_week_days);

                mAdditionalSelector.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MedicationPlanWeekDaysActivity_.IntentBuilder_ intentBuilder = MedicationPlanWeekDaysActivity_.intent(getContext());
                        intentBuilder.mDays(mReminderWeekDays);
                        startActivityForResult(intentBuilder.get(), REQUEST_CODE_WEEK_DAYS);
                    }
                });
                mAdditionalSelector.setVisibility(View.VISIBLE);
                mTimesSelector.setVisibility(View.VISIBLE);

                updateWeekDaysText();
                break;
            case INTERVAL:
                mAdditionalHeader.setText(R.string.medication_plan_interval);

                mAdditionalSelector.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MedicationPlanIntervalActivity_.IntentBuilder_ intentBuilder = MedicationPlanIntervalActivity_.intent(getContext());
                        // If the interval was replaced by null, the editor starts without
                        // arguments and its durations fall back to 1.
                        if (mReminderInterval != null) {
                            intentBuilder.takingDuration(mReminderInterval.getTakingDuration());
                            intentBuilder.pauseDuration(mReminderInterval.getPauseDuration());
                        }

                        startActivityForResult(intentBuilder.get(), REQUEST_CODE_INTERVAL);
                    }
                });

                mAdditionalSelector.setVisibility(View.VISIBLE);
                mTimesSelector.setVisibility(View.VISIBLE);

                updateReminderIntervalText();
                break;
            case CALENDAR_DAYS:
                mAdditionalHeader.setText(R.string.medication_plan_calendar_days);

                mAdditionalSelector.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MedicationPlanCalendarDaysActivity_.IntentBuilder_ intentBuilder = MedicationPlanCalendarDaysActivity_.intent(getContext());
                        intentBuilder.mDates(mReminderCalendarDays);

                        startActivityForResult(intentBuilder.get(), REQUEST_CODE_CALENDAR_DAYS);
                    }
                });
                mAdditionalSelector.setVisibility(View.VISIBLE);
                mTimesSelector.setVisibility(View.VISIBLE);

                updateCalendarDaysText();
                break;
        }
    }

    private void fireIterationChanged(final Reminder.ReminderIteration iteration) {
        // Listeners are called synchronously, in the order they were added.
        for (IterationChangedListener listener : iterationChangedListeners) {
            listener.onIterationChanged(iteration);
        }
    }

    @Override
    public void itemSelected(String item, int position) {
        updateSelectors(position);
    }

    private void handleCalendarDaysResult(Intent data) {
        // Replaces the whole list with the editor's "calendar_days" extra instead of merging it.
        mReminderCalendarDays = (ArrayList<Date>) data.getSerializableExtra("calendar_days");
        updateCalendarDaysText();
    }

    private void updateCalendarDaysText() {
        // Only the count is shown; for example, three chosen dates display "3".
        String text = "" + mReminderCalendarDays.size();
        mAdditionalText.setText(text);
    }

    private void handleWeekDaysResult(Intent data) {
        mReminderWeekDays = (ArrayList<ReminderWeekDays.Day>) data.getSerializableExtra("days");
        updateWeekDaysText();
    }

    private void updateWeekDaysText() {
        String text = "";

        // Every entry after the first gets a ", " before it, so two days read "name1, name2" with
        // no trailing separator.
        for (int i = 0; i < mReminderWeekDays.size(); i++) {
            if (i > 0 && i < mReminderWeekDays.size()) {
                text += ", ";
            }
            text += getString(mReminderWeekDays.get(i).getStringResource());
        }

        mAdditionalText.setText(text);
    }

    private void handleIntervalResult(Intent data) {
        // Missing extras become -1. Since only a positive taking duration produces a summary, a -1
        // results in empty text.
        int takingDuration = data.getIntExtra("takingDuration", -1);
        int pauseDuration = data.getIntExtra("pauseDuration", -1);

        mReminderInterval.setTakingDuration(takingDuration);
        mReminderInterval.setPauseDuration(pauseDuration);
        updateReminderIntervalText();
    }

    /**
     * Example: taking 21 and pause 7 gives the plural days text for "21", a space, the "and"
     * string, a space, the plural days text for "7", a space, and the pause string.
     */
    private void updateReminderIntervalText() {
        if (mReminderIteration == null) {
            return;
        }

        final String space = " ";
        String text = "";

        int takingDuration = mReminderInterval.getTakingDuration();
        // With a taking duration of zero or less the text stays empty, whatever the pause is.
        if (takingDuration > 0) {
            int pauseDuration = mReminderInterval.getPauseDuration();
            text = getIntervalDaysString(takingDuration) + space;
            text += getString(R.string.medication_plan_interval_and) + space;
            text += getIntervalDaysString(pauseDuration) + space;
            text += getString(R.string.medication_plan_interval_pause);
        }
        mAdditionalText.setText(text);
    }

    private String getIntervalDaysString(int duration) {
        // Only exactly 1 uses the singular resource; 0, negative values and anything above 1 use
        // the plural one.
        if (duration == 1) {
            return getString(R.string.medication_plan_interval_days_one, "" + duration);
        } else {
            return getString(R.string.medication_plan_interval_days_plural, "" + duration);
        }
    }

    private void handleTimesResult(Intent data) {
        mReminderTimes = (ArrayList<ReminderTime>) data.getSerializableExtra("times");
        updateReminderTimesText();
    }

    private void updateReminderTimesText() {
        Context context = getContext();
        if (context != null) {
            // Resets the colour to the normal grey on every refresh, which undoes the red that
            // validate sets for errors.
            mTimesText.setTextColor(ContextCompat.getColor(context, R.color.black_54));
        }

        if (mReminderTimes.size() == 0) {
            mTimesText.setText(R.string.medication_plan_times_desc);
        } else {
            String text = "";
            // Titles are joined with ", " added after every entry except the last; three times
            // give "a, b, c".
            for (int i = 0; i < mReminderTimes.size(); i++) {
                text += getString(mReminderTimes.get(i).getTitleStringRes());
                if (i < mReminderTimes.size() - 1) {
                    text += ", ";
                }
            }
            mTimesText.setText(text);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results are only logged, so the stored values are kept. On this path
        // super.onActivityResult is not called.
        if (resultCode != Activity.RESULT_OK) {
            Log.e("Result not ok in Medication plan result for request code " + requestCode);
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_WEEK_DAYS:
                handleWeekDaysResult(data);
                break;
            case REQUEST_CODE_INTERVAL:
                handleIntervalResult(data);
                break;
            case REQUEST_CODE_CALENDAR_DAYS:
                handleCalendarDaysResult(data);
                break;
            case REQUEST_CODE_TIMES:
                handleTimesResult(data);
                break;
        }

        // Reached only for OK results, after the matching handler has run.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The getters return the live fields, so a caller that changes a returned list changes this
     * fragment's state.
     */
    public ArrayList<ReminderWeekDays.Day> getReminderWeekDays() {
        return mReminderWeekDays;
    }

    public ArrayList<Date> getReminderCalendarDays() {
        return mReminderCalendarDays;
    }

    public ArrayList<ReminderTime> getReminderTimes() {
        return mReminderTimes;
    }

    public ReminderInterval getReminderInterval() {
        return mReminderInterval;
    }

    public Reminder.ReminderIteration getReminderIteration() {
        return  mReminderIteration;
    }

    /**
     * The setters store the reference without updating any text. The summaries show the new values
     * at the next updateIterationUI or editor result.
     */
    public void setReminderWeekDays(ArrayList<ReminderWeekDays.Day> reminderWeekDays) {
        mReminderWeekDays = reminderWeekDays;
    }

    public void setReminderCalendarDays(ArrayList<Date> reminderCalendarDays) {
        mReminderCalendarDays = reminderCalendarDays;
    }

    public void setReminderTimes(ArrayList<ReminderTime> reminderTimes) {
        mReminderTimes = reminderTimes;
    }

    public void setReminderInterval(ReminderInterval takingInterval) {
        mReminderInterval = takingInterval;
    }

    /**
     * ON_DEMAND is always valid. Any other frequency, including null, needs at least one time.
     * When errors are displayed and a context is available, the times row shows the empty-times
     * message in red until the next updateReminderTimesText resets it.
     */
    public boolean validate(boolean displayErrors) {
        if (mReminderIteration == Reminder.ReminderIteration.ON_DEMAND) {
            return true;
        }

        boolean isValid = mReminderTimes.size() > 0;
        if (displayErrors && !isValid) {
            Context context = getContext();
            if (context != null) {
                mTimesText.setTextColor(ContextCompat.getColor(context, R.color.red_error));
                mTimesText.setText(R.string.medication_plan_times_empty);
            }
        }

        return isValid;
    }
}
