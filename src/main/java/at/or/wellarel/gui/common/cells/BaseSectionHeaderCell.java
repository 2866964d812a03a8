/*
 * A section header with a title, an optional right-hand button and a content container whose
 * padding can be set. All bind overloads end in the three-argument String bind, which decides the
 * visibility of the title, the container and the button. The view fields must be assigned before
 * any method runs, because every method dereferences them.
 */
package at.or.wellarel.gui.common.cells;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import at.or.wellarel.util.BitmapImageUtil;

public class BaseSectionHeaderCell extends RelativeLayout {

    TextView txtTitle;

    Button btnRight;

    ViewGroup vgpContentContainer;

    public BaseSectionHeaderCell(Context context) {
        super(context);
    }

    public BaseSectionHeaderCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSectionHeaderCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passes null button text and a null listener, so the right button is always hidden.
     */
    public void bind(@NonNull String title) {
        bind(title, null, null);
    }

    public void bind(@StringRes int title) {
        String strTitle = getContext().getString(title);
        bind(strTitle);
    }

    /**
     * Both strings are resolved with this view's context. The button is shown only if
     * rightButtonListener is non-null and the resolved text is not empty.
     */
    public void bind(@StringRes int title, @StringRes int rightButtonText, OnClickListener rightButtonListener) {
        Context ctx = getContext();
        String strTitle = ctx.getString(title);
        String strRightButton = ctx.getString(rightButtonText);
        bind(strTitle, strRightButton, rightButtonListener);
    }

    public void bind(@NonNull String title, @Nullable String rightButtonText, @Nullable OnClickListener rightButtonListener) {
        txtTitle.setText(title);

        // An empty title hides both the title and the whole content container, so one overload can
        // render a header with no visible title.
        if(! TextUtils.isEmpty(title)) {
            vgpContentContainer.setVisibility(View.VISIBLE);
            txtTitle.setVisibility(View.VISIBLE);
        } else {
            vgpContentContainer.setVisibility(View.GONE);
            txtTitle.setVisibility(View.GONE);
        }

        // The text and listener are set before the visibility check. A hidden button therefore
        // still holds the last values it was given.
        btnRight.setText(rightButtonText);
        btnRight.setOnClickListener(rightButtonListener);

        // Both conditions must hold. For example, text "Edit" with a null listener, or a listener
        // with empty text, leaves the button GONE.
        boolean showRightButton = !TextUtils.isEmpty(rightButtonText) && rightButtonListener != null;
        btnRight.setVisibility(showRightButton ? View.VISIBLE : View.GONE);
    }

    /**
     * Passes each of the four values through BitmapImageUtil.DPI2PX with the given context, then
     * applies the results as left, top, right and bottom padding on the content container only,
     * not on this layout.
     */
    public void setContentPadding(Context ctx, int pad_L_DPI, int pad_T_DPI, int pad_R_DPI, int pad_B_DPI) {
        int pad_l_px = BitmapImageUtil.DPI2PX(ctx, pad_L_DPI);
        int pad_t_px = BitmapImageUtil.DPI2PX(ctx, pad_T_DPI);
        int pad_r_px = BitmapImageUtil.DPI2PX(ctx, pad_R_DPI);
        int pad_b_px = BitmapImageUtil.DPI2PX(ctx, pad_B_DPI);

        this.vgpContentContainer.setPadding(pad_l_px, pad_t_px, pad_r_px, pad_b_px);
    }

    /**
     * The argument is a color resource id, resolved to a color value through
     * ContextCompat.getColor before it is applied.
     */
    public void setTitleColor(@ColorRes int color) {
        this.txtTitle.setTextColor(ContextCompat.getColor(getContext(), color));
    }
}
