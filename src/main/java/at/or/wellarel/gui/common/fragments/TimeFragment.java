/*
 * Holds a time of day for a form field, shows it as HH:mm, lets the user change it through a time
 * picker dialog and reports whether a time has been chosen. mCalendar holds the value.
 * mTimeSelected records that the value came from the user or a setter rather than from the current
 * time at creation. setDate, setTime and onTimeSet each set the flag and call updateTime, which
 * writes the text only once the view exists. validateInput returns the flag and can show or clear
 * the mandatory error.
 */
package at.or.wellarel.gui.common.fragments;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import at.or.wellarel.R;
import at.or.wellarel.gui.base.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeFragment
    extends BaseFragment
    implements TimePickerDialog.OnTimeSetListener
{

    /**
     * 24-hour format; for example, 7:05 in the evening shows as 19:05.
     */
    private static final SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm", Locale.GERMAN);
    private static final String FRAGMENT_TAG_TIMEPICKER = "TimePickerDialog";

    TextView txtTime;
    TextView txtTimeError;
    TextView txtHeader;

    /**
     * Starts false even though mCalendar already holds the current time, so an untouched field
     * fails validation.
     */
    private boolean mTimeSelected = false;
    Calendar mCalendar = Calendar.getInstance();
    
    void initUI() {
        updateTime();
    }
    
    @Override
    public void onTimeSet(TimePicker picker, int hour, int minutes) {
        // Only hour and minute change; the date part and the seconds of mCalendar keep their
        // values.
        mCalendar.set(Calendar.HOUR_OF_DAY, hour);
        mCalendar.set(Calendar.MINUTE, minutes);
        showError(txtTime, txtTimeError, null); // also clear error
        mTimeSelected = true;
        updateTime();
    }

    public void setDate(Date date) {
        // Uses a fresh calendar and applies the whole Date, so both its date and its time are
        // kept.
        mCalendar = Calendar.getInstance(Locale.GERMAN);
        mCalendar.setTime(date);
        mTimeSelected = true;
        updateTime();
    }

    public void setTime(int hour, int minute) {
        mTimeSelected = true;
        // A fresh calendar holds the current date and time, so only hour and minute come from the
        // arguments; seconds and milliseconds stay at the current values.
        mCalendar = Calendar.getInstance(Locale.GERMAN);
        mCalendar.set(Calendar.HOUR_OF_DAY, hour);
        mCalendar.set(Calendar.MINUTE, minute);
        updateTime();
    }

    @Override
    public void setTitle(String title) {
        // Must only be called once txtHeader is bound, because it is dereferenced without a check.
        txtHeader.setText(title);
    }

    void onTimeClicked() {
        // The tag lookup keeps a second picker from opening while one is shown; the picker starts
        // at the stored hour and minute.
        if (getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_TIMEPICKER) == null) {
            at.or.wellarel.gui.common.dialogs.TimePickerDialog timePickerDialog = new at.or.wellarel.gui.common.dialogs.TimePickerDialog();
            timePickerDialog.setTime(mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE));
            timePickerDialog.setOnTimeSetListener(this);
            timePickerDialog.show(getChildFragmentManager(), FRAGMENT_TAG_TIMEPICKER);
        }
    }
    
    void updateTime() {
        String formattedTime = mTimeFormat.format(mCalendar.getTime());
        if (txtTime != null) { // may be called by setDate()/setTime() before the UI is initialized
            txtTime.setText(formattedTime);
        }
    }
    
    public boolean validateInput(boolean displayError) {
        
        if (displayError) {
            if (!mTimeSelected) {
                showError(txtTime, txtTimeError, getString(R.string.common_input_validation_error_mandatory));
            } else {
                showError(txtTime, txtTimeError, null); // also clear error
            }
        }

        return mTimeSelected;
    }
    
    private void showError(TextView valueView, TextView errorView, String error) {
        if (error != null) /* show error */ {
            valueView.setVisibility(View.GONE);
            errorView.setText(error);
            errorView.setVisibility(View.VISIBLE);
        } else {
            valueView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Returns the full date and time held in mCalendar, not just the time; with no selection it is
     * the moment the calendar was created.
     */
    public java.util.Date getSelectedTime() { 
        return mCalendar.getTime();
    }

}
