/*
 * Shows a single integer wheel bounded by a caller-set range and reports the chosen value to a
 * listener when OK is pressed. The title, range, start value and listener are plain fields set
 * before showing, and initUI copies them into the wheel when the dialog is built.
 */
package at.or.wellarel.gui.common.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import at.or.wellarel.R;

public class NumberPickerDialog extends DialogFragment {

    public interface NumberSetListener {
        void onNumberSet(int number);
    }

    private NumberSetListener mListener;
    /**
     * String resource id; -1 leaves the layout's default title.
     */
    private int mTitle = -1;
    private int mMin;
    private int mMax;
    private int mValue;

    private NumberPicker mNumberPicker;

    public void setTitle(int title) {
        mTitle = title;
    }

    /**
     * Must be called before the dialog is built, since initUI reads min and max only once.
     */
    public void setRange(int min, int max) {
        mMin = min;
        mMax = max;
    }

    public void setValue(int value) {
        mValue = value;
    }

    public void setNumberSetListener(NumberSetListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setView(initUI());
        builder.setPositiveButton(R.string.common_button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(mListener != null) {
                    // Reads the wheel at tap time; cancel has no listener and just closes the
                    // dialog.
                    mListener.onNumberSet(mNumberPicker.getValue());
                }
            }
        });
        builder.setNegativeButton(R.string.common_button_cancel, null);
        return builder.create();
    }

    private View initUI() {
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_dialog_number, null);

        mNumberPicker = view.findViewById(R.id.fragment_dialog_number);
        // The range is applied before the value, so the start value is set against the configured
        // bounds.
        mNumberPicker.setMinValue(mMin);
        mNumberPicker.setMaxValue(mMax);
        mNumberPicker.setValue(mValue);
        TextView titleText = view.findViewById(R.id.fragment_dialog_number_title);
        if(mTitle != -1) {
            titleText.setText(mTitle);
        }
        return view;
    }

}
