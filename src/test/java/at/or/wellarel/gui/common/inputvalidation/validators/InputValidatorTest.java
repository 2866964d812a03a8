/*
 * Checks the whole-number and decimal validators behind the diary entry and pill plan inputs,
 * under Robolectric so that the string resources they return can be turned into their texts. Each
 * case feeds a raw input string to validate and checks the validity flag, and for failures either
 * the resource id or the text it resolves to, which pins both the choice of message and its
 * wording.
 */
package at.or.wellarel.gui.common.inputvalidation.validators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import at.or.wellarel.R;

/** The number rules that the diary entry and pill plan inputs rest on. */
@RunWith(RobolectricTestRunner.class)
public class InputValidatorTest {

    /**
     * The application context is used only to resolve the returned string resource ids into text.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void wholeNumbers() {
        InputValidator unsigned = new InputValidatorNumber(true);
        assertTrue(unsigned.validate("12").isValid());
        // "-0" passes the unsigned check, so the sign rule turns away values below zero and not
        // every input with a leading minus.
        assertTrue(unsigned.validate("-0").isValid());

        InputValidatorResult negative = unsigned.validate("-3");
        assertFalse(negative.isValid());
        assertEquals("Bitte geben Sie eine positive Zahl ein.", context.getString(negative.getStringResource()));

        InputValidatorResult decimal = unsigned.validate("1.5");
        assertFalse(decimal.isValid());
        // A decimal point fails the whole-number validator with the general invalid-number
        // message, not with the unsigned one.
        assertEquals(R.string.common_invalid_number_error, decimal.getStringResource());

        // With false the sign restriction is off, so the same "-3" is valid.
        assertTrue(new InputValidatorNumber(false).validate("-3").isValid());
    }

    @Test
    public void decimalNumbers() {
        InputValidator unsigned = new InputValidatorDecimalNumber(true);
        // Both a decimal comma and a decimal point are accepted.
        assertTrue(unsigned.validate("1,5").isValid());
        assertTrue(unsigned.validate("72.4").isValid());
        assertEquals(R.string.common_invalid_number_unsigned, unsigned.validate("-0.5").getStringResource());

        // Text after the digits makes the whole input invalid; a leading number is not enough.
        InputValidatorResult trailingText = unsigned.validate("2kg");
        assertFalse(trailingText.isValid());
        assertEquals("Bitte geben Sie eine gültige Zahl ein.", context.getString(trailingText.getStringResource()));
    }
}
