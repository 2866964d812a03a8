/*
 * A list section header that shows a title with an optional divider: bind sets the text and either
 * shows the divider or sets it to GONE, which takes it out of the layout rather than leaving an
 * empty gap.
 */
package at.or.wellarel.gui.medication;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

public class SectionHeaderCell extends FrameLayout {

    View mDivider;
    TextView mTitleTextView;

    public SectionHeaderCell(Context context) {
        super (context);
    }

    public void bind(String title, boolean addDivider) {
        mTitleTextView.setText(title);
        if (addDivider) {
            mDivider.setVisibility(VISIBLE);
        } else {
            mDivider.setVisibility(GONE);
        }
    }

    /**
     * Takes a color resource id, not a packed ARGB value, and resolves it through this view's
     * context before applying it to the title.
     */
    public void setTitleColor(@ColorRes int color) {
        mTitleTextView.setTextColor(ContextCompat.getColor(getContext(), color));
    }
}
