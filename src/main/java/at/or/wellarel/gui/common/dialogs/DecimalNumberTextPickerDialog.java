/*
 * Shows a keyboard text field prefilled with a formatted double and returns the parsed number to a
 * host listener. The listener is looked up in onAttach from the parent fragment first and the
 * activity second, and cleared in onDetach. onCreateDialog builds the dialog with inert buttons,
 * then replaces the OK button's click handler once the dialog is shown. Input that fails to parse
 * therefore keeps the dialog open with an error line instead of closing it. Only the title is kept
 * across recreation.
 */
package at.or.wellarel.gui.common.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import at.or.wellarel.R;
import at.or.wellarel.util.DecimalFormatUtil;

/**
 * Allows user to input text on keyboard. Supports double values. Input containing No valid number
 * results in an error message.
 */

public class DecimalNumberTextPickerDialog extends DialogFragment {

    private static final String BUNDLE_TITLE = "extra_title";

    public interface NumberSetListener {
        void onNumberSet(double value);
    }

    private NumberSetListener mListener;
    /**
     * -1 means no title was set; onCreateDialog then omits the title.
     */
    int mTitle = -1;

    private double mValue;
    private EditText mTextInput;
    private TextView mErrorText;

    public void setTitle(int title) {
        mTitle = title;
    }

    public void setValue(double value) {
        mValue = value;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(BUNDLE_TITLE, mTitle);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        // A parent fragment implementing the listener takes precedence over the activity; with
        // neither, a valid number just closes the dialog.
        if(parentFragment != null && parentFragment instanceof NumberSetListener) {
            mListener = (NumberSetListener) parentFragment;
        } else if(context instanceof NumberSetListener) {
            mListener = (NumberSetListener) context;
        }
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        if(savedInstanceState != null) {
            mTitle = savedInstanceState.getInt(BUNDLE_TITLE);
        }
        builder.setView(initUI());
        if(mTitle != -1) {
            builder.setTitle(mTitle);
        }
        // The real OK handler is installed in onShow, because a handler given to the builder would
        // close the dialog even on invalid input.
        builder.setPositiveButton(R.string.common_button_ok, null);
        builder.setNegativeButton(R.string.common_button_cancel, null);

        final android.app.AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The button is looked up here because the dialog's views exist only once it is
                // shown.
                Button button = ((android.app.AlertDialog) dialogInterface)
                        .getButton(android.app.AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Commas become dots, so "2,5" parses as 2.5.
                            double value = Double.parseDouble(
                                    mTextInput.getText().toString().replace(",", "."));
                            hideError();
                            if(mListener != null) {
                                mListener.onNumberSet(value);
                            }
                            // Dismissed explicitly, since the replaced handler no longer closes
                            // the dialog by itself.
                            dialog.dismiss();
                        } catch (NumberFormatException ex) {
                            showError();
                        }
                    }
                });
            }
        });

        if(dialog.getWindow() != null) {
            // Asks for the soft keyboard to be visible when the dialog opens, together with
            // requestFocus in initUI.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        return dialog;
    }

    private void showError() {
        mErrorText.setVisibility(View.VISIBLE);
    }

    private void hideError() {
        mErrorText.setVisibility(View.GONE);
    }

    private View initUI() {
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_dialog_decimal_number_text, null);
        mTextInput = view.findViewById(R.id.fragment_dialog_number_text);
        mTextInput.setText(DecimalFormatUtil.formatDouble(mValue));
        mTextInput.requestFocus();
        mErrorText = view.findViewById(R.id.fragment_dialog_number_error_text);
        return view;
    }
}
