/*
 * Base for diary entry editor fragments: callers hand in metadata describing the data set, then
 * read and write numeric and string values by index and ask whether input is complete.
 */
package at.or.wellarel.gui.legacy.diaryentries;

import at.or.wellarel.data.entities.legacy.measures.DataSetMetaData;
import at.or.wellarel.gui.base.BaseFragment;

@Deprecated
public abstract class EditorFragment extends BaseFragment {
	
	protected DataSetMetaData mMetaData;
	
	public void setMetaData(DataSetMetaData metaData)
	{
		mMetaData = metaData;
	}
	
	public abstract void setValue(Double value, int valueIndex);
	public abstract Double getValue(int valueIndex);
	
	public abstract void setStringValue(String value, int valueIndex);
	public abstract String getStringValue(int valueIndex);
	
	public abstract boolean isInputComplete();
	
}
