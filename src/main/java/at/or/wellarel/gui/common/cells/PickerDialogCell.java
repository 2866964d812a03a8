/*
 * Shows one picker choice as a radio button, a title and an optional icon. The resource-id bind
 * resolves the icon and delegates to the drawable bind.
 */
package at.or.wellarel.gui.common.cells;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class PickerDialogCell
	extends RelativeLayout
{
    RadioButton rbnSelected;
    TextView txtTitle;
    ImageView imgIcon;

	public PickerDialogCell(Context context) {
		super(context);
	}

	public PickerDialogCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PickerDialogCell(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void bind(String text, Integer icon, boolean selected)
	{
		// -1 marks an entry without icon
		Drawable iconDrawable = null;
		// A null icon or -1 leaves iconDrawable null, so bind(text, null, selected) clears any
		// icon this cell showed earlier.
		if (icon != null && icon != -1)
		{
			iconDrawable = ContextCompat.getDrawable(getContext(), icon);
		}
		bind(text, iconDrawable, selected);
	}

	public void bind(String text, Drawable icon, boolean selected)
	{
		// Each call sets all three views, so a reused cell keeps nothing from its last choice.
		rbnSelected.setChecked(selected);
		txtTitle.setText(text);
		imgIcon.setImageDrawable(icon);
	}
}
