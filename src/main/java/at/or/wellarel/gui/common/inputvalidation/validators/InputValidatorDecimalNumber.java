/*
 * Accepts text that DecimalFormatUtil.parse turns into a double, and in unsigned mode also
 * requires the value to be zero or more.
 */
package at.or.wellarel.gui.common.inputvalidation.validators;

import at.or.wellarel.R;
import at.or.wellarel.util.DecimalFormatUtil;

import java.text.ParseException;

public class InputValidatorDecimalNumber implements InputValidator {
    private boolean mUnsigned = false;


    public InputValidatorDecimalNumber(boolean unsigned) {
        mUnsigned = unsigned;
    }


    @Override
    public InputValidatorResult validate(String value) {
        try {
            double number = DecimalFormatUtil.parse(value);

            if (mUnsigned) {
                // The message is attached even when valid; InputTextWatcher reads it only on
                // failure. Example: "-0.5" gives false with the unsigned message.
                return new InputValidatorResult((number >=0), R.string.common_invalid_number_unsigned);
            } else {
                return new InputValidatorResult(true);
            }

        } catch (ParseException | NumberFormatException e) {
            // Either exception maps to the generic invalid-number message.
            return new InputValidatorResult(false, R.string.common_invalid_number_error);
        }
    }
}
