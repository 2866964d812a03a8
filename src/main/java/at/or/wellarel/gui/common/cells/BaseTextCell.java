/*
 * Holds a root group and a single message view, and sets that view's text from either a string
 * resource id or a string.
 */
package at.or.wellarel.gui.common.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BaseTextCell
	extends RelativeLayout
{
    ViewGroup vgpRoot;

    TextView txtMessage;

	public BaseTextCell(Context context) {
		super(context);
	}

	public BaseTextCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseTextCell(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * text is a string resource id, resolved by the TextView.
	 */
	public void bind(int text)
	{
		txtMessage.setText(text);
	}

	public void bind(String text)
	{
		txtMessage.setText(text);
	}
}
