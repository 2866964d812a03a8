/*
 * Shows a text row with an optional check box, set up through the bind overloads. The views are
 * assigned after inflation by the subclass, so bind must run only after that.
 */
package at.or.wellarel.gui.common.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BaseSelectableTextCell
	extends RelativeLayout
{
    CheckBox checkBox;
    TextView txtMessage;

	void checkedChangeOnDeleteCheckbox(CompoundButton buttonView, boolean isChecked)
	{
		if (mCheckedChangedListener != null)
		{
			mCheckedChangedListener.onCheckedChanged(buttonView, isChecked);
		}
	}

	public BaseSelectableTextCell(Context context) {
		super(context);
	}

	public BaseSelectableTextCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseSelectableTextCell(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private CompoundButton.OnCheckedChangeListener mCheckedChangedListener;

	public void bind(int text, boolean showDeleteCheckbox, CompoundButton.OnCheckedChangeListener checkedChangeListener)
	{
		txtMessage.setText(text);
		setCheckboxVisibility(showDeleteCheckbox);
		// Replaces any listener on the box, including the one that leads to
		// checkedChangeOnDeleteCheckbox; when the box is shown, its checked state stays as it was
		// before.
		checkBox.setOnCheckedChangeListener(checkedChangeListener);
	}

	public void bind(String text, boolean showDeleteCheckbox, CompoundButton.OnCheckedChangeListener checkedChangeListener)
	{
		txtMessage.setText(text);
		setCheckboxVisibility(showDeleteCheckbox);
		checkBox.setOnCheckedChangeListener(checkedChangeListener);
	}

	public void bind(String text, boolean isChecked, boolean showDeleteCheckbox, CompoundButton.OnCheckedChangeListener checkedChangeListener)
	{
		txtMessage.setText(text);
		setCheckboxVisibility(showDeleteCheckbox);
		checkBox.setOnCheckedChangeListener(checkedChangeListener);
		// Runs after the new listener is attached, so that listener hears the change; with
		// showDeleteCheckbox false and isChecked true, the box ends checked but hidden.
		checkBox.setChecked(isChecked);
	}

	public void bind(String text, boolean isChecked, boolean showDeleteCheckbox, CompoundButton.OnCheckedChangeListener checkedChangeListener, boolean disabled)
	{
		txtMessage.setText(text);
		setCheckboxVisibility(showDeleteCheckbox);
		checkBox.setOnCheckedChangeListener(checkedChangeListener);
		checkBox.setChecked(isChecked);
		// Only this overload sets the enabled state, so the others keep whatever a previous bind
		// left.
		txtMessage.setEnabled(!disabled);
	}

	public void setCheckboxVisibility(boolean showDeleteCheckbox)
	{
		if (showDeleteCheckbox)
		{
			checkBox.setVisibility(VISIBLE);
		}
		else
		{
			// Unchecking comes before bind attaches its new listener, so any change here is
			// reported to the old one.
			checkBox.setChecked(false);
			checkBox.setVisibility(GONE);
		}
	}
}
