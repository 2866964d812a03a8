/*
 * Editor cell for a yes/no value carried as a Double. Any value above zero checks the toggle, and
 * getValue reports 1.0 or 0.0 from the toggle state. Name and value may arrive before the views
 * are bound, so both are cached in fields and initView pushes them to the widgets afterwards.
 */
package at.or.wellarel.gui.legacy.diaryentries;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

@Deprecated
public class BooleanValueEditorCell extends FrameLayout implements ValueEditor
{
	TextView mTxtName;
	
	ToggleButton mBtnValue;
	
	private String mName;
	private Double mValue;
	
	private boolean mValueSet = false;
	
	public BooleanValueEditorCell(Context context) {
		super(context);
	}

	public BooleanValueEditorCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BooleanValueEditorCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setName(String name) {
		mName = name;
		updateUI();
	}
	
	public void setValue(Double value) {
		mValue = value;
		mValueSet = true;
		
		if (mBtnValue != null && value != null)
			mBtnValue.setChecked(value > 0 ? true : false);
	}
	
	public Double getValue()
	{
		// A value of 0.5 set earlier reads back here as 1.0, and a value of -2 reads back as 0.0.
		return mBtnValue.isChecked() ? 1.0 : 0.0;
	}
	
	void initView() {
		updateUI();
		
		if (mValueSet && mValue != null)
			mBtnValue.setChecked(mValue > 0 ? true : false);
	}
	
	private void updateUI() {
		if (mTxtName != null) {
			mTxtName.setText(mName);
		}
	}

	@Override
	public boolean isValueValid() {
		return true;
	}
}
