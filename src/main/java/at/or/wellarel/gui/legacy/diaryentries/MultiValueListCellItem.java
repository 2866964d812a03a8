/*
 * List cell showing up to three numeric values of one measurement, each with unit and name, plus a
 * heart icon and a measured-when date line. setValue is called once per value index. Indexes 0 to
 * 2 fill the matching text slot and label it from the metadata, while index 3 only toggles the
 * icon. setMetaData has to come before any call for indexes 0 to 2, since those labels are read
 * from mMetaData.
 */
package at.or.wellarel.gui.legacy.diaryentries;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
public class MultiValueListCellItem extends FrameLayout implements MeasureListItem {

	ImageView mImgArrythmia;
	
	private DataSetMetaData mMetaData;
	
    public MultiValueListCellItem(Context context) {
        super(context);
    }

    public MultiValueListCellItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiValueListCellItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public void setMetaData(DataSetMetaData metaData)
    {
    	mMetaData = metaData;
    }
    
    /**
     * Unlike the editor cell, grouping stays at the locale default, so 1234 may show as 1,234.
     */
    private NumberFormat getNumberFormat()
    {
    	NumberFormat formatter = NumberFormat.getInstance(Locale.getDefault());
		formatter.setMinimumFractionDigits(0);

		return formatter;
    }
    
    @Override
    public void setValue(int valueIndex, MeasureSample measureData)
    {
    	TextView txtValue = null;
    	TextView txtUnit = null;
    	TextView txtName = null;
    	
    	switch (valueIndex)
    	{
    	case 0:
			txtValue = findViewById(R.id.cell_diaries_1_value_1);
        	txtUnit = findViewById(R.id.cell_diaries_1_unit_1);
        	txtName = findViewById(R.id.cell_diaries_1_name_1);
    		break;
    	case 1:
			txtValue = findViewById(R.id.cell_diaries_1_value_2);
        	txtUnit = findViewById(R.id.cell_diaries_1_unit_2);
        	txtName = findViewById(R.id.cell_diaries_1_name_2);
    		break;
    	case 2:
			txtValue = findViewById(R.id.cell_diaries_1_value_3);
        	txtUnit = findViewById(R.id.cell_diaries_1_unit_3);
        	txtName = findViewById(R.id.cell_diaries_1_name_3);
    		break;
    	case 3:
        	// Any value above zero shows the icon; null, zero or negative hides it while keeping
        	// its space, since INVISIBLE is used instead of GONE.
        	mImgArrythmia.setVisibility(measureData.getValue() != null && measureData.getValue() > 0 ? View.VISIBLE : View.INVISIBLE);
    		break;
    	}
    	
    	// Only indexes 0 to 2 set all three views, so index 3 and any unknown index skip the text
    	// update.
    	if (txtValue != null && txtUnit != null && txtName != null)
    	{
        	DateFormat df = SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG);
        	DateFormat tf = DateUtil.getTimeFormatter();
        	
        	String dateText = df.format(measureData.getDate());
        	String timeText = tf.format(measureData.getDate());
        	
        	Double value = measureData.getValue();
        	// A missing value shows as a dash: null gives "-", while 72.5 gives 72.5 formatted for
        	// the locale.
        	if (value != null)
    		{
        		NumberFormat formatter = getNumberFormat();
    			txtValue.setText(formatter.format(value));
    		} 
        	else
    		{	
        		txtValue.setText("-");
    		}

        	txtUnit.setText(mMetaData.getUnit(valueIndex));
        	txtName.setText(mMetaData.getValueName(valueIndex));
        	
        	// The date line is shared by all slots, so each call rewrites it from its own sample;
        	// the last call wins if the samples' dates differ.
        	TextView txtDate = findViewById(R.id.cell_diaries_1_date);
        	txtDate.setText(getContext().getString(R.string.diarydetail_measured_when, dateText, timeText));
    	}
    }
    
    @Override
    public View getCellView() {
    	return this;
    }
}
