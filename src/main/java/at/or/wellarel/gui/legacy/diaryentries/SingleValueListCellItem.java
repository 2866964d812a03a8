/*
 * A list cell view that shows one channel of a measure sample: the formatted number, the channel's
 * name and unit from the metadata, an optional trimmed comment, and the sample's date and time.
 * setMetaData must be called before setValue, because setValue reads the name and unit from the
 * stored metadata. The TextView fields are not assigned here; SingleValueListCellItem_ assigns
 * them once it inflates its layout.
 */
package at.or.wellarel.gui.legacy.diaryentries;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.legacy.measures.DataSetMetaData;
import at.or.wellarel.data.entities.legacy.measures.MeasureListItem;
import at.or.wellarel.data.entities.legacy.measures.MeasureSample;
import at.or.wellarel.util.DateUtil;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

@Deprecated
public class SingleValueListCellItem extends FrameLayout implements MeasureListItem {
	private DataSetMetaData mMetaData;

	TextView mTxtValue;
	TextView mTxtName;
	TextView mTxtUnit;
	TextView mTxtDate;
	TextView mTxtComment;

	public SingleValueListCellItem(Context context) {
		super(context);
	}
	
	public SingleValueListCellItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SingleValueListCellItem(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}
	
	
	@Override
	public void setMetaData(DataSetMetaData metaData) {
		mMetaData = metaData;
	}
	
	
	/**
	 * Builds a new NumberFormat for the default locale on each call. A minimum of zero fraction
	 * digits prints 5.0 as "5" and 5.25 as "5.25", and longer fractions are cut to the format's
	 * default maximum.
	 */
	private NumberFormat getNumberFormat() {
		NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
		nf.setMinimumFractionDigits(0);
		return nf;
	}
	
	@Override
	public void setValue(int channel, MeasureSample sample) {
		mTxtValue.setText(getNumberFormat().format(sample.getValue()));
		mTxtName.setText(mMetaData.getValueName(channel));
		mTxtUnit.setText(mMetaData.getUnit(channel));
		
		// A comment that is null or only whitespace ends up null or empty, so the next line hides
		// the comment view with GONE and it takes no space.
		final String comment = sample.getStringValue()!=null?sample.getStringValue().trim():null;
		mTxtComment.setText(comment);
		mTxtComment.setVisibility(TextUtils.isEmpty(comment)?GONE:VISIBLE);

		// The date uses the locale's long style and the time uses DateUtil's formatter; both fill
		// the two arguments of the diarydetail_measured_when string.
		final DateFormat df = SimpleDateFormat.getDateInstance(DateFormat.LONG);
		final DateFormat tf = DateUtil.getTimeFormatter();
		String sDate = df.format(sample.getDate()), sTime = tf.format(sample.getDate());
		mTxtDate.setText(getContext().getString(R.string.diarydetail_measured_when, sDate, sTime));
	}

	
	/**
	 * Returns the layout itself, because this view is both the list item and the cell that is
	 * displayed.
	 */
	@Override
	public View getCellView() {
		return this;
	}

}
