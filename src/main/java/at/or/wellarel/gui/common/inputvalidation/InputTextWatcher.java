/*
 * Validates the text of a TextInputLayout's EditText, both live as the user types and on demand.
 * register attaches the watcher so that afterTextChanged runs validate with errors shown.
 * validateInput runs the same check and by default leaves the error display alone. Empty text is
 * judged only by the mandatory flag. Non-empty text goes through the added validators in insertion
 * order, stopping at the first failure, whose string resource becomes the layout's error message.
 */
package at.or.wellarel.gui.common.inputvalidation;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import at.or.wellarel.R;
import at.or.wellarel.gui.common.inputvalidation.validators.InputValidator;
import at.or.wellarel.gui.common.inputvalidation.validators.InputValidatorResult;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

public class InputTextWatcher implements TextWatcher {
    /**
     * Checked in insertion order, so when several fail only the first failing validator's message
     * is shown.
     */
    private List<InputValidator> mValidators = new ArrayList<>();
    private TextInputLayout mInputLayout;
    /**
     * When true, empty or missing text fails with the mandatory-field message before any validator
     * runs.
     */
    private boolean mMandatory;


    public InputTextWatcher(TextInputLayout til, boolean mandatory) {
        mInputLayout = til;
        mMandatory = mandatory;
    }


    /**
     * Does nothing if the layout holds no EditText yet, so it must be called after the layout has
     * its child.
     */
    public void register() {
        EditText et = mInputLayout.getEditText();
        if (et != null) {
            et.addTextChangedListener(this);
        }
    }


    /**
     * Counterpart of register; after this, edits no longer trigger validation.
     */
    public void unregister() {
        EditText et = mInputLayout.getEditText();
        if (et != null) {
            et.removeTextChangedListener(this);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Nothing to do.
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Nothing to do.
    }


    /**
     * Runs after every edit, so error messages appear and disappear as the user types.
     */
    @Override
    public void afterTextChanged(Editable s) {
        validate(true);
    }


    /**
     * Silent check: returns validity without setting or clearing the layout's error.
     */
    public boolean validateInput() {
        return validate(false);
    }


    public boolean validateInput(boolean showErrorIfInvalid) {
        return validate(showErrorIfInvalid);
    }


    public void add(InputValidator validator) {
        if (validator != null) {
            mValidators.add(validator);
        }
    }


    /**
     * A valid result also clears an earlier error when showErrorIfInvalid is set. Example:
     * mandatory field with "" gives false and the mandatory message; "-3" with an unsigned
     * InputValidatorNumber gives false and that validator's unsigned message.
     */
    private boolean validate(boolean showErrorIfInvalid) {
        String value = getTextFromLayout();

        // Null here stands for a missing layout or EditText, so such a field is treated like empty
        // input.
        if ((value == null) || value.isEmpty()) {
            // If value is empty, look whether it is allowed.
            if (!mMandatory) {
                if (showErrorIfInvalid) {
                    clearError();
                }
                return true;
            } else {
                // Mandatory field without value -> invalid
                if (showErrorIfInvalid) {
                    showError(R.string.common_input_validation_error_mandatory);
                }
                return false;
            }
        }

        // Value exists, now perform individual validation
        for (InputValidator validator : mValidators) {
            InputValidatorResult res = validator.validate(value);

            if (!res.isValid()) {
                if (showErrorIfInvalid) {
                    showError(res.getStringResource());
                }
                return false;
            }
        }

        if (showErrorIfInvalid) {
            clearError();
        }
        return true;
    }


    /**
     * Returns null instead of throwing when the layout or EditText is absent; validate treats null
     * as empty.
     */
    private String getTextFromLayout() {
        if (mInputLayout == null) {
            return null;
        }
        EditText editText = mInputLayout.getEditText();
        if (editText == null) {
            return null;
        }
        Editable value = editText.getText();
        return value == null ? null : value.toString();
    }


    /**
     * Enables the error state before setting the text so the message is displayed; nothing is
     * shown without a Context.
     */
    private void showError(int stringResource) {
        Context context = mInputLayout.getContext();
        if (context != null) {
            mInputLayout.setErrorEnabled(true);
            mInputLayout.setError(context.getString(stringResource));
        }
    }


    /**
     * Reverses both steps of showError, turning the error state off as well as removing the text.
     */
    private void clearError() {
        mInputLayout.setErrorEnabled(false);
        mInputLayout.setError(null);
    }

}
