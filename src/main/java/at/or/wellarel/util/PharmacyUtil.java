/*
 * Turns a pharmacy's open state and the minutes until that state changes into what the UI shows:
 * accessibility text, a status line, a colour resource and a map marker bitmap. A null or zero
 * minute count means no change is near, while other counts switch the text to opens-in or
 * closes-in wording and the marker icon to a clock. The marker is drawn by overlaying the status
 * icon on a base pin image.
 */
package at.or.wellarel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.Pharmacy;

public class PharmacyUtil {

    public static String getAccessabilityTextForOpenStatus(Pharmacy.OpenState openState, Context context) {
        // Only equality checks are used, so CALL, any other state and null all fall through to the
        // call-standby text.
        if (openState == Pharmacy.OpenState.CLOSED) {
            return context.getString(R.string.pharmacy_detail_closed);
        } else if (openState == Pharmacy.OpenState.OPEN) {
            return context.getString(R.string.pharmacy_detail_open);
        } else if (openState == Pharmacy.OpenState.STAND_BY) {
            return context.getString(R.string.pharmacy_openatnight);
        }

        return context.getString(R.string.pharmacy_callstandby);
    }

    private static int statusImageForCurrentStatus(Pharmacy.OpenState openState, Integer minutesUntilNextOpenStateChange) {
        switch (openState) {
            case OPEN:
                // Only OPEN and CLOSED depend on the minutes: null or 0 keeps the plain check or
                // minus icon, and any other value, negative ones included, gives the clock.
                return minutesUntilNextOpenStateChange == null || minutesUntilNextOpenStateChange == 0 ? R.drawable.ic_map_geoeffnet_check : R.drawable.ic_map_bald_clock;
            case STAND_BY:
            case CALL:
            default:
                return R.drawable.ic_map_geoeffnet_check;
            case CLOSED:
                return minutesUntilNextOpenStateChange == null || minutesUntilNextOpenStateChange == 0 ? R.drawable.ic_map_geschlossen_minus : R.drawable.ic_map_bald_clock;
        }
    }

    public static String getStatusText(Pharmacy.OpenState openState, Integer minutesUntilNextOpenStateChange, Context context) {
        String text = null;
        if (openState == Pharmacy.OpenState.CLOSED) {
            if (minutesUntilNextOpenStateChange == null || minutesUntilNextOpenStateChange == 0) {
                text = context.getString(R.string.pharmacy_detail_closed);
            } else {
                // The count picks the plural form and is also the format argument, e.g. CLOSED
                // with 15 fills 15 into the opens-in string; line breaks in the resource become
                // spaces.
                text = context.getResources().getQuantityString(R.plurals.pharmaciessearch_opens_in_minutes, minutesUntilNextOpenStateChange, minutesUntilNextOpenStateChange);
                text = text.replace("\n", " ");
            }
        } else if (openState == Pharmacy.OpenState.OPEN) {
            if (minutesUntilNextOpenStateChange == null || minutesUntilNextOpenStateChange == 0) {
                text = context.getString(R.string.pharmacy_detail_open);
            } else {
                text = context.getResources().getQuantityString(R.plurals.pharmaciessearch_closes_in_minutes, minutesUntilNextOpenStateChange, minutesUntilNextOpenStateChange);
                text = text.replace("\n", " ");
            }
        } else if (openState == Pharmacy.OpenState.STAND_BY) {
            text = context.getString(R.string.pharmacy_openatnight);
        } else {
            text = context.getString(R.string.pharmacy_callstandby);
        }

        return text;
    }

    public static int getStatusColor(Pharmacy.OpenState openState, Integer minutesUntilNextOpenStateChange) {
        // Yellow stays for any state the switch does not list. Here only a positive count gives
        // yellow, so OPEN with 10 is yellow while OPEN with 0 or null is green.
        int color = R.color.pharmacy_status_yellow;
        switch (openState) {
            case CLOSED:
                color = minutesUntilNextOpenStateChange != null && minutesUntilNextOpenStateChange > 0 ? R.color.pharmacy_status_yellow : R.color.pharmacy_status_red;
                break;
            case OPEN:
                color = minutesUntilNextOpenStateChange != null && minutesUntilNextOpenStateChange > 0 ? R.color.pharmacy_status_yellow : R.color.pharmacy_status_green;
                break;
            case STAND_BY:
            case CALL:
                color = R.color.pharmacy_status_green;
                break;
        }
        return color;
    }

    public static Bitmap mapMarkerForOpenState(Pharmacy.OpenState state, Integer minutesUntilNextOpenStateChange, Context context) {
        // A null context yields a null bitmap rather than an exception.
        if (context == null) return null;

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_map_marker_pharmacy);
        Drawable drawable = ContextCompat.getDrawable(context, statusImageForCurrentStatus(state, minutesUntilNextOpenStateChange));
        bitmap = overlay(bitmap, drawable);

        return bitmap;

    }

    private static Bitmap overlay(Bitmap bmp1, Drawable drawable2) {
        // The result has the base image's size and pixel config; the status icon is drawn after
        // the base at its intrinsic size from the top-left corner, so any part beyond the base's
        // bounds is cut off.
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);

        int width2 = drawable2.getIntrinsicWidth();
        int height2 = drawable2.getIntrinsicHeight();
        canvas.drawBitmap(bmp1, new Matrix(), null);
        drawable2.setBounds(0, 0, width2, height2);
        drawable2.draw(canvas);

        return bmOverlay;
    }
}
