/*
 * Builds a dialog with two side-by-side number wheels, one for the integer part and one for the
 * decimal digits, and reports their combined value as a double. Callers set the title, range,
 * decimal count, start value and listener before showing it. The configuration is saved in
 * onSaveInstanceState and read back in onCreateDialog. initUI sets up both wheels from the fields,
 * and the OK button recombines their values.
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

/**
 * Allows for decimal number input.
 *
 * Supports up to four decimal digits.
 */

public class DecimalNumberPickerDialog extends DialogFragment {

    public interface NumberSetListener {
        void onNumberSet(double number);
    }

    private NumberSetListener mListener;
    /**
     * String resource id for the title; 0 leaves the layout's own title text.
     */
    private int mTitle;
    private int mMin;
    private int mMax;
    /**
     * Number of fractional digits, 1 to 4 in the switch in initUI.
     */
    private int mDecimals;
    private double mValue;

    private NumberPicker mNumberPicker, mDecimalsPicker;

    public void setTitle(int title) {
        mTitle = title;
    }

    /**
     * Sets the range that should be used for picking a number.
     * @param min The smallest number that can be chosen.
     * @param max The largest number that can be chosen.
     * @param decimals The number of decimals used.
     */
    public void setRange(int min, int max, int decimals) {
        mMin = min;
        mMax = max;
        mDecimals = decimals;
    }

    public void setValue(double value) {
        mValue = value;
    }

    public void setDecimalNumberSetListener(NumberSetListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Restores the configuration after recreation, replacing whatever the setters left in the
        // fields.
        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getInt("title");
            mMin = savedInstanceState.getInt("min");
            mMax = savedInstanceState.getInt("max");
            mDecimals = savedInstanceState.getInt("decimals");
            mValue = savedInstanceState.getDouble("value");
        }
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setView(initUI());
        builder.setPositiveButton(R.string.common_button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(mListener != null) {
                    //Scales number to double for decimals.
                    double number = mNumberPicker.getValue() + mDecimalsPicker.getValue()/Math.pow(10, mDecimals);
                    mListener.onNumberSet(number);
                }
            }
        });
        // No listener: cancel just closes the dialog.
        builder.setNegativeButton(R.string.common_button_cancel, null);
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("title", mTitle);
        outState.putInt("min", mMin);
        outState.putInt("max", mMax);
        outState.putInt("decimals", mDecimals);
        outState.putDouble("value", mValue);
    }

    private View initUI() {
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_dialog_decimal_number, null);

        mNumberPicker = view.findViewById(R.id.fragment_dialog_decimal_number);
        mNumberPicker.setMinValue(mMin);
        mNumberPicker.setMaxValue(mMax);
        // The cast drops the fraction, so 3.75 sets the integer wheel to 3.
        mNumberPicker.setValue((int) mValue);
        mNumberPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                // The trailing dot makes the integer wheel read like the front half of the decimal
                // number.
                return i + ".";
            }
        });
        mNumberPicker.invalidate();

        mDecimalsPicker = view.findViewById(R.id.fragment_dialog_decimal_decimals);
        mDecimalsPicker.setMinValue(0);
        // The max is 10^mDecimals − 1, so the wheel spans every fraction with that many digits.
        switch (mDecimals) {
            case 1:
                mDecimalsPicker.setMaxValue(9);
                break;
            case 2:
                mDecimalsPicker.setMaxValue(99);
                break;
            case 3:
                mDecimalsPicker.setMaxValue(999);
                break;
            case 4:
                mDecimalsPicker.setMaxValue(9999);
                break;
        }

        //Only display decimal part in decimalsPicker, rounded to avoid floating point truncation.
        int decValue = (int) Math.min(Math.round((mValue%1)*Math.pow(10, mDecimals)),
                mDecimalsPicker.getMaxValue());
        // Example: 3.75 with 2 decimals gives round(0.75 × 100) = 75. The min clamps a rounding
        // result such as 100, from 2.999 with 2 decimals, to the wheel's max of 99.
        mDecimalsPicker.setValue(decValue);
        mDecimalsPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Pads to mDecimals digits so leading zeros of the fraction show; with 3 decimals,
                // 7 displays as "007" and means .007.
                if(mDecimals == 2) {
                    //Zero padding for values below 10.
                    if(value < 10 && value >= 0) {
                        return "0" + value;
                    }
                } else if(mDecimals == 3) {
                    //Zero padding for values 1 digit long.
                    if(value < 10 && value >= 0) {
                        return "00" + value;
                    }
                    //Zero padding for values 2 digits long.
                    if(value < 100 && value >= 10) {
                        return "0" + value;
                    }
                } else if(mDecimals == 4) {
                    //Zero padding for values 1 digit long.
                    if(value < 10 && value >= 0) {
                        return "000" + value;
                    }
                    //Zero padding for values 2 digits long.
                    if(value < 100 && value >= 10) {
                        return "00" + value;
                    }
                    //Zero padding for values 3 digits long.
                    if(value < 1000 && value >= 100) {
                        return "0" + value;
                    }
                }
                return Integer.toString(value);
            }
        });
        mDecimalsPicker.invalidate();

        TextView titleText = view.findViewById(R.id.fragment_dialog_number_title);
        // The title stays the layout's default when no title resource was set.
        if (mTitle != 0) {
            titleText.setText(mTitle);
        }
        return view;
    }

}
