/*
 * A row showing a title, a subtitle, an optional icon and an optional error line. Every overload
 * ends in the four-argument String bind, which sets the text and shows or hides the icon and error
 * views. The view fields are filled in by BaseCellMultiline_.onViewChanged and must be set before
 * any bind call.
 */
package at.or.wellarel.gui.common.cells;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

public class BaseCellMultiline extends RelativeLayout {

    TextView txtTitle;

    TextView txtSubtitle;

    TextView txtError;

    ImageView imgIcon;

    public BaseCellMultiline(Context context) {
        super(context);
    }

    public BaseCellMultiline(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCellMultiline(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Always ends with no icon and no error. For example, bind(a, b) becomes bind(a, b, -1), so
     * the drawable is null and the icon is GONE.
     */
    public void bind(@StringRes int title, @StringRes int subtitle) {
        bind(title, subtitle, -1);
    }

    public void bind(@NonNull String title, @NonNull String subtitle) {
        bind(title, subtitle, null, null);
    }

    // icon == -1 means no icon
    public void bind(@StringRes int title, @StringRes int subtitle, @DrawableRes int icon) {
        // Only the exact value -1 skips loading; any other value is treated as a drawable id. The
        // error argument is always null here, so the error line is hidden.
        Drawable drawableIcon = (icon != -1 ? ContextCompat.getDrawable(getContext(), icon) : null);
        String strTitle = getContext().getString(title);
        String strSubtitle = getContext().getString(subtitle);
        bind(strTitle, strSubtitle, drawableIcon, null);
    }

    public void bind(@NonNull String title, @NonNull String subtitle, @Nullable Drawable icon,
                     @Nullable String error) {
        this.txtTitle.setText(title);
        this.txtSubtitle.setText(subtitle);

        // Each call replaces the earlier icon and error, so a reused row shows nothing left over
        // from its previous bind.
        this.imgIcon.setImageDrawable(icon);
        this.imgIcon.setVisibility(icon == null ? View.GONE : View.VISIBLE);

        this.txtError.setText(error);
        // Only null hides the error line. An empty string is still shown, as an empty but VISIBLE
        // view.
        this.txtError.setVisibility(error == null ? View.GONE : View.VISIBLE);
    }
}
