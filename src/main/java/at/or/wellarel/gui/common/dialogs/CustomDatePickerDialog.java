/*
 * Wraps a date picker in a dialog fragment that opens on a preset date or today's date and may
 * carry an extra neutral button. Callers configure it through setDate, setOnDateSetListener and
 * addCustomButton before it is shown, because onCreateDialog reads those fields once. The fragment
 * registers itself as the picker's date callback and relays picks to the caller's listener.
 */
package at.or.wellarel.gui.common.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class CustomDatePickerDialog extends DialogFragment
        implements DatePickerDialog.OnDateSetListener{

    private DatePickerDialog.OnDateSetListener mListener;

    /**
     * Null until setDate is called; each null part falls back to the current date in
     * onCreateDialog. Month is zero-based, matching Calendar.MONTH.
     */
    private Integer mYear;
    private Integer mMonth;
    private Integer mDayOfMonth;

    private boolean mShouldAddButton = false;
    private String mButtonName;
    private DialogInterface.OnClickListener mButtonListener;

    public void setOnDateSetListener(DatePickerDialog.OnDateSetListener listener) {
        mListener = listener;
    }

    public void setDate(int year, int month, int dayOfMonth) {
        mYear = year;
        mMonth = month;
        mDayOfMonth = dayOfMonth;
    }

    private DatePickerDialog getDatePickerDialog() {
        Dialog dialog = getDialog();
        DatePickerDialog datePicker = null;
        if(dialog instanceof DatePickerDialog) {
            datePicker = (DatePickerDialog) dialog;
        }
        return datePicker;
    }

    /**
     * Only stores the button; it is attached in onCreateDialog, so calling this after the dialog
     * exists does not change that dialog.
     */
    public void addCustomButton(String buttonTitle,
                                DialogInterface.OnClickListener listener) {
        mShouldAddButton = true;
        mButtonName = buttonTitle;
        mButtonListener = listener;
    }

    private void addCustomButton(DatePickerDialog picker) {
        if(mShouldAddButton) {
            picker.setButton(DialogInterface.BUTTON_NEUTRAL,
                    mButtonName, mButtonListener);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance();
        // Each part falls back on its own, so with only a year set the dialog opens on that year
        // with today's month and day.
        final int year = mYear != null ? mYear : calendar.get(Calendar.YEAR);
        final int month = mMonth != null ? mMonth : calendar.get(Calendar.MONTH);
        final int day = mDayOfMonth != null ? mDayOfMonth : calendar.get(Calendar.DAY_OF_MONTH);

        final Context context = getContext();
        if(context == null) {
            throw new IllegalArgumentException("Tried to create dialog, but context was null.");
        }
        final DatePickerDialog picker = new SupportDatePickerDialog(context,
                this, year, month, day);
        if(mShouldAddButton) {
            addCustomButton(picker);
        }
        return picker;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Picks are relayed only while the picker view is shown on screen; otherwise they are
        // dropped.
        if(mListener != null && datePicker.isShown()) {
            mListener.onDateSet(datePicker, year, month, day);
        }
    }
}
