/*
 * Dialog fragment that shows the platform time picker and passes the chosen time on to the
 * listener set with setOnTimeSetListener. The picker starts at a time preset with setTime, or else
 * at the current time.
 */
package at.or.wellarel.gui.common.dialogs;

import android.os.Bundle;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment implements android.app.TimePickerDialog.OnTimeSetListener {

    private android.app.TimePickerDialog.OnTimeSetListener mListener;
    /**
     * Boxed so that null means no preset time. setTime must run before the dialog is created for
     * the preset to take effect.
     */
    private Integer mHourOfDay;
    private Integer mMinute;

    public TimePickerDialog() {

    }

    @Override
    public android.app.Dialog onCreateDialog(Bundle b) {
        // Use the current time as the default values for the picker
        final Calendar c = Calendar.getInstance();
        int hour;
        int min;
        // Hour and minute fall back to the clock separately, so a null in one field does not
        // discard the other.
        if (mHourOfDay != null) {
            hour = mHourOfDay;
        } else {
            hour = c.get(Calendar.HOUR_OF_DAY);
        }
        if (mMinute != null) {
            min = mMinute;
        } else {
            min = c.get(Calendar.MINUTE);
        }

        // Create a new instance of TimePickerDialog and return it
        return new android.app.TimePickerDialog(getActivity(), this, hour, min,
                android.text.format.DateFormat.is24HourFormat(getActivity()));
    }

    public void setTime(int hourOfDay, int minute) {
        mHourOfDay = hourOfDay;
        mMinute = minute;
    }

    public void setOnTimeSetListener(android.app.TimePickerDialog.OnTimeSetListener listener) {
        mListener = listener;
    }

    /**
     * Called by the platform dialog. The result is dropped when no listener has been set.
     */
    public void onTimeSet(TimePicker view, int hour, int minute) {
        if(mListener != null){
            mListener.onTimeSet(view, hour, minute);
        }
    }

}
