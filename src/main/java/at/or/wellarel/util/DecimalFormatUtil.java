/*
 * Parses and formats decimal numbers in the default locale with digit grouping turned off. Every
 * call gets its own NumberFormat from getNumberFormat, and the public formatDouble overloads all
 * end in the private one, which maps a null value to a placeholder.
 */
package at.or.wellarel.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

public class DecimalFormatUtil {
    private static NumberFormat getNumberFormat() {
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
        numberFormat.setGroupingUsed(false);
        return numberFormat;
    }

    public static double parse(String string) throws ParseException {
        NumberFormat nf = getNumberFormat();
        nf.setParseIntegerOnly(false);

        char decimalSeparator = ((DecimalFormat) DecimalFormat.getInstance(Locale.getDefault())).getDecimalFormatSymbols().getDecimalSeparator();
        // Dot and comma both become the locale's decimal separator, so 1.5 and 1,5 parse alike;
        // 1.234,5 turns into two separators, parsing stops early and the length check below
        // throws.
        string = string.replace('.', decimalSeparator).replace(',', decimalSeparator);

        ParsePosition parsePosition = new ParsePosition(0);
        Number number = nf.parse(string, parsePosition);
        if (number == null || parsePosition.getIndex() != string.length()) {
            throw new ParseException("Only the beginning of the input string could be parsed.", parsePosition.getErrorIndex());
        }
        return number.doubleValue();
    }

    public static String formatDouble(Double value) {
        // A minimum of zero and an unbounded maximum print just the fraction digits the value
        // needs: 3.0 gives 3 and 2.5 gives 2.5 in an English locale.
        return formatDouble(value, 0, Integer.MAX_VALUE);
    }

    public static String formatDouble(Double value, int digits) {
        return formatDouble(value, digits, Integer.MAX_VALUE);
    }

    public static String formatDouble(Double value, int minimumDigits, int maximumDigits) {

        NumberFormat numberFormat = getNumberFormat();
        numberFormat.setMinimumFractionDigits(minimumDigits);
        numberFormat.setMaximumFractionDigits(maximumDigits);

        // With null as the placeholder, a null value comes back as null.
        return formatDouble(numberFormat, value, null);
    }

    public static String formatDouble(Double value, String dashIfNull) {
        if (value != null) {
            return formatDouble(value);
        }
        return dashIfNull;
    }

    private static String formatDouble(NumberFormat formatter, Double value, String dashIfNull) {
        String result = dashIfNull;
        if (value != null) {
            result = formatter.format(value);
        }
        return result;
    }
}
