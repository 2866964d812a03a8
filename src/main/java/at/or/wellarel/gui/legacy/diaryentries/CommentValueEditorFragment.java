/*
 * Editor fragment exposing one free-text comment through string slot 0; any other index is ignored
 * on set and returns null on get.
 */
package at.or.wellarel.gui.legacy.diaryentries;

import android.widget.EditText;

@Deprecated
public class CommentValueEditorFragment extends ValueEditorFragment {

    EditText mTxtComment;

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
}
