/*
 * Accepts text that Integer.parseInt reads as a base-10 int, and in unsigned mode also requires it
 * to be zero or more.
 */
package at.or.wellarel.gui.common.inputvalidation.validators;

import at.or.wellarel.R;

public class InputValidatorNumber implements InputValidator {
    private boolean mUnsigned = false;


    public InputValidatorNumber(boolean unsigned) {
        mUnsigned = unsigned;
    }


    @Override
    public InputValidatorResult validate(String value) {
        try {
            // Decimals such as "1.5" and values outside int range such as "3000000000" throw
            // NumberFormatException, so they are invalid.
            int number = Integer.parseInt(value);

            if (mUnsigned) {
                return new InputValidatorResult((number >=0), R.string.common_invalid_number_unsigned);
            } else {
                return new InputValidatorResult(true);
            }

        } catch (NumberFormatException e) {
            return new InputValidatorResult(false, R.string.common_invalid_number_error);
        }
    }
}
