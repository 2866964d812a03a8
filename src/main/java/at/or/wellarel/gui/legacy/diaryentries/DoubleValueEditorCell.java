/*
 * Editor cell for a numeric value with a unit label and a hint, shown in a text field. Values are
 * formatted for the default locale and read back by turning commas into dots before parsing, so
 * both decimal separators are accepted. Unit, hint and value are cached and pushed to the views by
 * initView once they are bound.
 */
package at.or.wellarel.gui.legacy.diaryentries;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Locale;

@Deprecated
public class DoubleValueEditorCell extends FrameLayout implements ValueEditor 
{
	TextView mTxtValue;
	
	TextView mTxtUnit;
	
	private String mUnit;
	private String mHint;
	
	private Double mValue;
	private boolean mOptional;

	private boolean mValueSet = false;
	
	public DoubleValueEditorCell(Context context) {
		super(context);
	}

	public DoubleValueEditorCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DoubleValueEditorCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Builds a fresh formatter on each call with grouping off, so 1234.5 shows as 1234.5 in an
	 * English locale or 1234,5 in a German one, never as 1,234.5.
	 */
	private NumberFormat getNumberFormat()
	{
		NumberFormat formatter = NumberFormat.getInstance(Locale.getDefault());
		formatter.setMinimumFractionDigits(0);
		formatter.setGroupingUsed(false);

		return formatter;
	}
	
	public void setValue(Double value) {
		mValue = value;
		mValueSet = true;
		
		if (mTxtValue != null && value != null) {
			mTxtValue.setText(getNumberFormat().format(mValue));
		}
	}
	
	public Double getValue()
	{
		// An empty or non-numeric field yields null instead of an exception.
		String valueStr = mTxtValue.getText().toString().replace(",", ".");
		try 
		{
			return Double.valueOf(valueStr);
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}
	
	public boolean isValueValid()
	{
		String valueStr = mTxtValue.getText().toString().replace(",", ".");
		// Empty text passes only for optional cells; otherwise it fails parsing below and the cell
		// counts as invalid.
		if (isOptional() && TextUtils.isEmpty(valueStr))
			return true;
		
		try 
		{
			Double.valueOf(valueStr);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	public void setUnit(String unit) {
		mUnit = unit;
		updateUI();
	}
	
	public void setHint(String hint) {
		mHint = hint;
		updateUI();
	}
	
	public void setOptional(boolean o) {
		mOptional = o;
	}
	
	public boolean isOptional() {
		return mOptional;
	}
	
	void initView() {
		updateUI();
		
		if (mValueSet && mValue != null)
			mTxtValue.setText(getNumberFormat().format(mValue));
	}

	private void updateUI() {
		if (mTxtUnit != null) {
			mTxtUnit.setText(mUnit);
		}
		if (mTxtValue != null) {
			mTxtValue.setHint(mHint);
		}
	}
}
