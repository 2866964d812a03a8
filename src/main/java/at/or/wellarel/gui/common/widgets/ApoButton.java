/*
 * Button whose background tint comes from a colour resource: pressed and enabled states use the
 * given colour, disabled uses a dimmed black.
 */
package at.or.wellarel.gui.common.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import at.or.wellarel.R;

public class ApoButton extends AppCompatButton {

    public ApoButton(Context context) {
        super(context);
    }

    public ApoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ApoButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void setTintColor(int colorId) {
        int color = ContextCompat.getColor(getContext(), colorId);
        int disabledColor = ContextCompat.getColor(getContext(), R.color.black_54);

        // The first matching row wins. A pressed button matches row one, an enabled one row two, a
        // disabled one row three. The pressed and enabled rows share one colour, so pressing does
        // not change the tint.
        int[][] states = new int[][]{
                new int[] {android.R.attr.state_pressed},
                new int[] {android.R.attr.state_enabled},
                new int[] {-android.R.attr.state_enabled}
        };

        int[] colors = new int[] {
                color, color, disabledColor
        };

        ColorStateList csl = new ColorStateList(states, colors);
        // Tints the existing background rather than replacing it, so the button keeps its shape.
        ViewCompat.setBackgroundTintList(this, csl);
    }

}
