/*
 * Builds one editor cell per metadata channel and routes reads, writes and validity checks to
 * those cells by channel index. initView does nothing without metadata. It adds a
 * DoubleValueEditorCell for each Double channel, with its unit, hint and optional flag, and a
 * BooleanValueEditorCell for each Boolean channel; any other type is skipped. Text values are not
 * kept: setStringValue ignores its input and getStringValue returns null.
 */
package at.or.wellarel.gui.legacy.diaryentries;

import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ValueEditorFragment extends EditorFragment {

    protected LinearLayout mContentView;

    protected List<ValueEditor> mCells = new ArrayList<>();

    protected void initView() {
        if (mMetaData == null) return;

        int count = mMetaData.getChannelCount();
        mCells.clear();
        // Skipped channel types shift later cells down in mCells. setValue and getValue index
        // mCells by channel, so they need every earlier channel to be Double or Boolean. For
        // example, with types Double, String, Boolean the Boolean cell sits at index 1, not 2.
        for (int channel = 0 ; channel < count ; channel++) {
            if (mMetaData.getChannelType(channel) == Double.class) {
                DoubleValueEditorCell cell = DoubleValueEditorCell_.build(getActivity());
                cell.setUnit(mMetaData.getUnit(channel));
                cell.setHint(mMetaData.getValueName(channel));
                cell.setOptional(mMetaData.isChannelOptional(channel));
                mContentView.addView(cell);
                mCells.add(cell);
            } else if (mMetaData.getChannelType(channel) == Boolean.class) {
                BooleanValueEditorCell cell = BooleanValueEditorCell_.build(getActivity());
                cell.setName(mMetaData.getValueName(channel));
                mContentView.addView(cell);
                mCells.add(cell);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cells belong to the destroyed view, so they are dropped with it. initView must run
        // again before any value is set or read.
        mCells.clear();
    }

    @Override
    public void setValue(Double v, int channel) {
        mCells.get(channel).setValue(v);
    }

    @Override
    public Double getValue(int channel) {
        return mCells.get(channel).getValue();
    }

    @Override
    public boolean isInputComplete() {
        // With no cells, because there is no metadata or no supported channel, the loop is skipped
        // and the input counts as complete.
        for (ValueEditor cell : mCells) {
            if (!cell.isValueValid()) return false;
        }
        return true;
    }

    @Override
    public void setStringValue(String str, int channel) {
        // do nothing
    }

    @Override
    public String getStringValue(int channel) {
        return null;
    }
}
