/*
 * Thin subclass of the platform date picker dialog that hands its context, listener and starting
 * date unchanged to the parent.
 */
package at.or.wellarel.gui.common.dialogs;

import android.app.DatePickerDialog;
import android.content.Context;

public class SupportDatePickerDialog extends DatePickerDialog {
    public SupportDatePickerDialog(Context context, OnDateSetListener onDateSetListener, int year, int monthOfYear, int dayOfMonth) {
        super(context, onDateSetListener, year, monthOfYear, dayOfMonth);

    }
}
