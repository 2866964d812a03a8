/*
 * Immutable outcome of one validation: a valid flag and the string resource describing a failure.
 */
package at.or.wellarel.gui.common.inputvalidation.validators;

public class InputValidatorResult {
    private int mStrRes;
    private boolean mValid;


    InputValidatorResult(boolean valid, int stringResource) {
        mStrRes = stringResource;
        mValid = valid;
    }


    InputValidatorResult(boolean valid) {
        mValid = valid;
        // -1 means no message; callers should read the resource only when isValid is false.
        mStrRes = -1;
    }


    public int getStringResource() {
        return mStrRes;
    }


    public boolean isValid() {
        return mValid;
    }

}
