/*
 * Editor fragment pairing a seek bar for pain with a comment in string slot 0. Numeric values
 * ignore the index and map to progress times ten, so 2.5 sets progress 25 and progress 30 reads
 * back as 3.0; isInputComplete always accepts.
 */
package at.or.wellarel.gui.legacy.diaryentries;

import android.widget.EditText;
import android.widget.SeekBar;

@Deprecated
public class PainEditorFragment extends EditorFragment 
{
    SeekBar mSeekBar;
    
    EditText mTxtComment;
	
    void initViews() {
    	
    	SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() 
    	{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) 
			{
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) 
			{
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
			{
				// Rounds to the nearest ten, so 24 becomes 20 and 25 becomes 30. Setting the
				// snapped value can trigger this callback again, but an already snapped value
				// stays unchanged.
				seekBar.setProgress(Math.round(((float)seekBar.getProgress()) / 10.0f) * 10);
			}
		}; 
    	
    	mSeekBar.setOnSeekBarChangeListener(listener);
    }
    
    @Override
    public void setValue(Double value, int valueIndex) 
	{  	    	
    	if (value != null)
    		mSeekBar.setProgress((int)(value * 10.0));
	}

    @Override
	public Double getValue(int valueIndex)
	{
		return ((double)mSeekBar.getProgress()) / 10.0;
	}
    
    @Override
	public void setStringValue(String value, int valueIndex) 
	{
		if (valueIndex == 0)
			mTxtComment.setText(value);
	}

	@Override
	public String getStringValue(int valueIndex) 
	{
		if (valueIndex == 0)
			return mTxtComment.getText().toString();
		
		return null;
	}
	
	@Override
	public boolean isInputComplete() {
		return true;
	}
}
