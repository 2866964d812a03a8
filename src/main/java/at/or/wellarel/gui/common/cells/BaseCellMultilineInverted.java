/*
 * A row with only a title and a subtitle. The two text views are filled in by
 * BaseCellMultilineInverted_ and must be set before bind. Neither overload changes visibility.
 */
package at.or.wellarel.gui.common.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

public class BaseCellMultilineInverted extends RelativeLayout {

    TextView txtTitle;

    TextView txtSubtitle;

    public BaseCellMultilineInverted(Context context) {
        super(context);
    }

    public BaseCellMultilineInverted(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCellMultilineInverted(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Resource ids are resolved by TextView.setText(int), so an invalid id throws rather than
     * showing empty text.
     */
    public void bind(@StringRes int title, @StringRes int subtitle) {
        this.txtTitle.setText(title);
        this.txtSubtitle.setText(subtitle);
    }

    public void bind(@NonNull String title, @NonNull String subtitle) {
        this.txtTitle.setText(title);
        this.txtSubtitle.setText(subtitle);
    }
}
