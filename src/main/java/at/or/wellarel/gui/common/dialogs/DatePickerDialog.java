/*
 * Wraps the platform date picker in a dialog fragment so callers can preset a date, add a neutral
 * button and receive the chosen date. The setters only store values in fields, and onCreateDialog
 * reads them later, so they must be called before the dialog is built. The fragment registers
 * itself as the picker's listener and forwards each selection to the caller's listener.
 */
package at.or.wellarel.gui.common.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerDialog extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {
    @Nullable
    private android.app.DatePickerDialog.OnDateSetListener mListener;
    /**
     * Null means no preset, so onCreateDialog falls back to today's value.
     */
    @Nullable
    private Integer mYear;
    @Nullable
    private Integer mMonth;
    @Nullable
    private Integer mDayOfMonth;
    @Nullable
    private DialogInterface.OnClickListener mButtonListener;
    @Nullable
    private String mButtonName;
    /**
     * Set only by the public addCustomButton; while false, no button is added.
     */
    private boolean mShouldAddButton = false;

    public void setOnDateSetListener(android.app.DatePickerDialog.OnDateSetListener pListener) {
        mListener = pListener;
    }

    /**
     * The month is zero-based like Calendar.MONTH (0 is January), because it goes straight to the
     * platform picker.
     */
    public void setDate(int pYear, int pMonth, int pDayOfMonth) {
        this.mYear = pYear;
        this.mMonth = pMonth;
        this.mDayOfMonth = pDayOfMonth;
    }

    @Nullable
    private android.app.DatePickerDialog getDatePickerDialog() {
        android.app.DatePickerDialog result = null;
        Dialog dialog = getDialog();
        if(dialog instanceof android.app.DatePickerDialog) {
            result = (android.app.DatePickerDialog) dialog;
        }
        return result;
    }

    public void addCustomButton(String pText, DialogInterface.OnClickListener pListener) {
        mShouldAddButton = true;
        mButtonName = pText;
        mButtonListener = pListener;
    }

    /**
     * Puts the stored label and listener in the neutral slot of the built dialog.
     */
    private void addCustomButton(android.app.DatePickerDialog pDatePickerDialog) {
        if(mShouldAddButton) {
            pDatePickerDialog.setButton(DialogInterface.BUTTON_NEUTRAL, mButtonName, mButtonListener);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        // If setDate was never called, all three values come from the current date.
        int year = mYear != null ? mYear : c.get(Calendar.YEAR);
        int month = mMonth != null ? mMonth : c.get(Calendar.MONTH);
        int day = mDayOfMonth != null ? mDayOfMonth : c.get(Calendar.DAY_OF_MONTH);

        android.app.DatePickerDialog datePickerDialog = new android.app.DatePickerDialog(getActivity(), this, year, month, day);
        if(mShouldAddButton) {
            addCustomButton(datePickerDialog);
        }
        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // A result is passed on only when a listener is set and the picker view is on screen;
        // otherwise it is dropped.
        if(      mListener != null
              && view.isShown()) {
            mListener.onDateSet(view, year, month, day);
        }
    }
}
