/*
 * A single-line text row. The message view is filled in by BaseClickableTextCell_ and must be set
 * before either bind overload is called.
 */
package at.or.wellarel.gui.common.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

public class BaseClickableTextCell extends RelativeLayout {

    ViewGroup vgpRoot;

    TextView txtMessage;

    public BaseClickableTextCell(Context context) {
        super(context);
    }

    public BaseClickableTextCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseClickableTextCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A string resource id is resolved by TextView.setText(int). The String overload below sets
     * the text directly.
     */
    public void bind(@StringRes int message) {
        txtMessage.setText(message);
    }

    public void bind(@NonNull String message) {
        txtMessage.setText(message);
    }
}
