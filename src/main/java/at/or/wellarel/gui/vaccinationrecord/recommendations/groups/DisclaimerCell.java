/*
 * A relative-layout row that shows one piece of disclaimer text, set from either a string resource
 * id or a plain string. txtText is only assigned in the subclass after inflation, so calling bind
 * before that throws a NullPointerException.
 */
package at.or.wellarel.gui.vaccinationrecord.recommendations.groups;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DisclaimerCell extends RelativeLayout {
    TextView txtText;

    public DisclaimerCell(Context context) {
        super(context);
    }

    public DisclaimerCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisclaimerCell(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bind(int disclaimerTextResId) {
        txtText.setText(disclaimerTextResId);
    }
    public void bind(String disclaimerText) {
        txtText.setText(disclaimerText);
    }

}
