/*
 * List cell that turns one pain sample into a level title and a measured-when line built from the
 * sample's date.
 */
package at.or.wellarel.gui.legacy.diaryentries;

import android.content.Context;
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
import java.text.SimpleDateFormat;

@Deprecated
public class PainListCellItem extends FrameLayout implements MeasureListItem {
	
	/**
	 * Bound after inflation; setValue writes to this field and mTxtText directly.
	 */
	TextView mTxtTitle;
	
	TextView mTxtText;
	
	private DataSetMetaData mMetaData;
	
    public PainListCellItem(Context context) {
        super(context);
    }

    public PainListCellItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PainListCellItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public void setMetaData(DataSetMetaData metaData)
    {
    	mMetaData = metaData;
    }
    
    @Override
    public void setValue(int valueIndex, MeasureSample measureData)
    {
    	// The sample must carry a value, because it is unboxed into a primitive here.
    	double pain = measureData.getValue();
    	// Bands are half-open: 0.9 gives no pain, 1.0 light, 2.5 middle and 3.0 or more strong. A
    	// negative value matches no branch and leaves the title unchanged.
    	if (pain >= 0.0 && pain < 1.0) {
    		mTxtTitle.setText(getContext().getString(R.string.diarydetail_no_pain));
    	} else if (pain >= 1.0 && pain < 2.0) {
    		mTxtTitle.setText(getContext().getString(R.string.diarydetail_light_pain));
    	} else if (pain >= 2.0 && pain < 3.0) {
    		mTxtTitle.setText(getContext().getString(R.string.diarydetail_middle_pain));
    	} else if (pain >= 3.0) {
    		mTxtTitle.setText(getContext().getString(R.string.diarydetail_strong_pain));
    	}
    	
    	// The date uses the locale's long date style and the time comes from DateUtil's formatter,
    	// and both are filled into one format string.
    	DateFormat df = SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG);
    	DateFormat tf = DateUtil.getTimeFormatter();
    	
    	String dateText = df.format(measureData.getDate());
    	String timeText = tf.format(measureData.getDate());
    	
    	mTxtText.setText(getContext().getString(R.string.diarydetail_measured_when, dateText, timeText));
    }
    
    @Override
    public View getCellView() {
    	return this;
    }
}
