/*
 * Fragment that collects a date and a time in separate dialogs and combines them into one
 * java.util.Date. Each pick stores a Joda value, clears the error for that half and rewrites its
 * label. validateInput marks whichever half is missing. Both halves are instance state, and
 * afterViews redraws them once the views are bound. The combined value exists only when both
 * halves are set.
 */
package at.or.wellarel.gui.common.fragments;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import at.or.wellarel.R;
import at.or.wellarel.gui.base.BaseFragment;
import at.or.wellarel.gui.common.dialogs.CustomDatePickerDialog;

import java.util.Date;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

@EFragment(R.layout.fragment_datetime)
public class DateTimeFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    @ViewById(R.id.fragment_datetime_date)
    TextView txtDate;

    @ViewById(R.id.fragment_datetime_date_error)
    TextView txtDateError;

    @ViewById(R.id.fragment_datetime_time)
    TextView txtTime;

    @ViewById(R.id.fragment_datetime_time_error)
    TextView txtTimeError;

    @InstanceState
    LocalDate mSelectedDate;

    @InstanceState
    LocalTime mSelectedTime;

    private static final String FRAGMENT_TAG_DATEPICKER = "CustomDatePickerDialog";
    /**
     * Labels use dd.MM.yyyy and 24-hour HH:mm whatever the device's clock setting, while the time
     * picker itself follows that setting.
     */
    private static final DateTimeFormatter mDateformat = DateTimeFormat.forPattern("dd.MM.yyyy").withLocale(Locale.GERMAN);
    private static final DateTimeFormatter mTimeFormat = DateTimeFormat.forPattern("HH:mm").withLocale(Locale.GERMAN);

    @AfterViews
    void afterViews() {
        updateTime();
        updateDate();
    }

    /**
     * Needs bound views. A null time leaves the label untouched.
     */
    void updateTime() {
        if (mSelectedTime != null) {
            final String time = mTimeFormat.print(mSelectedTime);
            txtTime.setText(time);
        }
    }

    void updateDate() {
        if (mSelectedDate != null) {
            final String date = mDateformat.print(mSelectedDate);
            txtDate.setText(date);
        }
    }

    /**
     * Joins the two halves in the default time zone and returns null if either half is missing.
     * Example: a selected day and 14:30 give that day at 14:30 local time.
     */
    public Date getSelectedDate() {
        if (mSelectedDate != null && mSelectedTime != null) {
            return mSelectedDate.toDateTime(mSelectedTime).toDate();
        }
        return null;
    }

    /**
     * With showError false this only reports the result. With true it updates both halves, so an
     * earlier error on a half that is now filled is cleared. Returns true only when both halves
     * are set.
     */
    public boolean validateInput(boolean showError) {
        if (showError) {
            if (mSelectedTime == null) {
                showError(txtTime, txtTimeError, getString(R.string.common_input_validation_error_mandatory));
            } else {
                showError(txtTime, txtTimeError, null);
            }

            if (mSelectedDate == null) {
                showError(txtDate, txtDateError, getString(R.string.common_input_validation_error_mandatory));
            } else {
                showError(txtDate, txtDateError, null);
            }
        }
        return mSelectedTime != null && mSelectedDate != null;
    }

    /**
     * An error hides the value label and shows the message in its place, and null reverses that.
     */
    private void showError(TextView txt, TextView error, String errorStr) {
        if (errorStr != null) {
            txt.setVisibility(View.GONE);
            error.setText(errorStr);
            error.setVisibility(View.VISIBLE);
        } else {
            txt.setVisibility(View.VISIBLE);
            error.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Click(R.id.fragment_datetime_date_container)
    void onDateClicked() {
        // The date and time pickers share one tag, so a tap is ignored while either one is open.
        if (getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_DATEPICKER) == null) {
            CustomDatePickerDialog dialog = new CustomDatePickerDialog();

            LocalDate now = mSelectedDate;
            if (now == null)
                now = LocalDate.now();

            // Picker months are zero-based and Joda's run from 1 to 12, so June is 6 here and 5 in
            // the picker.
            dialog.setDate(now.getYear(), now.getMonthOfYear() - 1, now.getDayOfMonth());
            dialog.setOnDateSetListener(this);
            dialog.show(getChildFragmentManager(), FRAGMENT_TAG_DATEPICKER);
        }
    }

    @Click(R.id.fragment_datetime_time_container)
    void onTimeClicked() {
        if (getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_DATEPICKER) == null) {
            // Fully qualified because the platform TimePickerDialog is imported for its listener
            // interface.
            at.or.wellarel.gui.common.dialogs.TimePickerDialog dialog = new at.or.wellarel.gui.common.dialogs.TimePickerDialog();

            LocalTime now = mSelectedTime;
            if (now == null)
                now = LocalTime.now();

            // Preset before show, so onCreateDialog opens on this time rather than on the clock's.
            dialog.setTime(now.getHourOfDay(), now.getMinuteOfHour());
            dialog.setOnTimeSetListener(this);
            dialog.show(getChildFragmentManager(), FRAGMENT_TAG_DATEPICKER);
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        mSelectedTime = new LocalTime(hourOfDay, minute);
        // Clears the error before writing, so the label is visible again once the time is shown.
        showError(txtTime, txtTimeError, null);
        updateTime();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The +1 turns the picker's zero-based month back into Joda's range of 1 to 12.
        mSelectedDate = new LocalDate(year, monthOfYear + 1, dayOfMonth);
        showError(txtDate, txtDateError, null);
        updateDate();
    }
}
