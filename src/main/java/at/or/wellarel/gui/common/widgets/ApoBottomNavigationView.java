/*
 * Bottom navigation bar whose colours are set in code. setTintColor sets a grey background and
 * removes elevation. Checked items get the given colour and all other items a dimmed black.
 */
package at.or.wellarel.gui.common.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import at.or.wellarel.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class ApoBottomNavigationView extends BottomNavigationView {

    public ApoBottomNavigationView(Context context) {
        super(context);
    }

    public ApoBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ApoBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setTintColor(int colorId) {
        // colorId is a colour resource id, resolved against the current context.
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey_bottom));

        ViewCompat.setElevation(this, 0f);

        // ColorStateList uses the first matching row, so checked items take row one and every
        // other item falls to the negated row two.
        int[][] states = new int[][]{
                new int[] {android.R.attr.state_checked},
                new int[] {-android.R.attr.state_checked}
        };

        int[] colors = new int[] {
                ContextCompat.getColor(getContext(), colorId),
                ContextCompat.getColor(getContext(), R.color.black_54)
        };

        // One list drives both labels and icons, so they always change colour together.
        ColorStateList csl = new ColorStateList(states, colors);
        setItemTextColor(csl);
        setItemIconTintList(csl);
    }

}
