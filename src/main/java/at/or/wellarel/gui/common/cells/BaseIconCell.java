/*
 * A row with an icon and a title. The resource-id and Drawable overloads resolve their inputs and
 * end in bind(Drawable, CharSequence). The URL overload loads the image with Picasso instead. The
 * view fields are filled in by BaseIconCell_ and must be set before any bind or setOnClickListener
 * call.
 */
package at.or.wellarel.gui.common.cells;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

public class BaseIconCell extends RelativeLayout {

    ViewGroup vgpRoot;

    ImageView imgIcon;

    TextView txtTitle;

    public BaseIconCell(Context context) {
        super(context);
    }

    public BaseIconCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseIconCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Resolves both resources with this view's context, then sets the icon and title in one step.
     */
    public void bind(@DrawableRes int drawable, @StringRes int title) {
        bind(ContextCompat.getDrawable(getContext(), drawable),
                getContext().getString(title));
    }

    public void bind(@DrawableRes int drawable, @NonNull String title) {
        bind(ContextCompat.getDrawable(getContext(), drawable), title);
    }

    public void bind(Drawable drawable, @StringRes int title) {
        bind(drawable, getContext().getString(title));
    }

    public void bind(Drawable drawable, CharSequence title) {
        this.imgIcon.setImageDrawable(drawable);
        this.txtTitle.setText(title);
    }

    /**
     * With a null URL the image view is not touched, so a reused row keeps whatever icon it showed
     * before. Picasso loads the image asynchronously, and fit() scales it to the image view's
     * measured size.
     */
    public void bind(String strUrlImagePicasso, CharSequence title) {
        if (strUrlImagePicasso != null) {
            Picasso.get().load(strUrlImagePicasso).fit().centerInside().into(this.imgIcon);
        }
        this.txtTitle.setText(title);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.vgpRoot.setOnClickListener(listener);
    }
}
