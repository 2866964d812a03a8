package at.or.wellarel.data.entities.legacy.measures;

import at.or.wellarel.gui.legacy.diaryentries.DefaultValueProvider;
import at.or.wellarel.gui.legacy.diaryentries.EditorFragment;

/**
 * Describes one legacy diary: its channels and how they are edited and listed. A channel index
 * counts the required channels first, then the optional ones, then the yes/no ones; each index
 * maps to the channel id its samples are stored under. Units and value names are indexed the same
 * way.
 */
@Deprecated
public class DataSetMetaData {

    /**
     * Y-axis text for one value.
     */
    public static class Label {

        private final String mLabel;
        private final int mValue;

        public Label(String label, int value) {
            mLabel = label;
            mValue = value;
        }

        public String getLabel() {
            return mLabel;
        }

        public int getValue() {
            return mValue;
        }
    }

    private final String mTitle;
    private final String[] mUnits;
    private final String[] mValueNames;
    private final int[] mChannelIds;
    private final int mRequiredCount;
    private final int mNumberCount;
    private final Label[] mLabels;
    private final double mMinValue;
    private final double mMaxValue;
    private final Class<? extends EditorFragment> mEditorClass;
    private final Class<? extends MeasureListItem> mListItemClass;

    /**
     * optionalChannelIds and booleanChannelIds may be null when the diary has none.
     */
    public DataSetMetaData(String title, String[] units, String[] valueNames, int[] channelIds,
                           int[] optionalChannelIds, int[] booleanChannelIds, Label[] labels,
                           double minValue, double maxValue,
                           Class<? extends EditorFragment> editorClass,
                           Class<? extends MeasureListItem> listItemClass) {
        int optionalCount = optionalChannelIds != null ? optionalChannelIds.length : 0;
        int booleanCount = booleanChannelIds != null ? booleanChannelIds.length : 0;

        mRequiredCount = channelIds.length;
        mNumberCount = mRequiredCount + optionalCount;
        mChannelIds = new int[mNumberCount + booleanCount];
        System.arraycopy(channelIds, 0, mChannelIds, 0, mRequiredCount);
        if (optionalCount > 0) {
            System.arraycopy(optionalChannelIds, 0, mChannelIds, mRequiredCount, optionalCount);
        }
        if (booleanCount > 0) {
            System.arraycopy(booleanChannelIds, 0, mChannelIds, mNumberCount, booleanCount);
        }

        mTitle = title;
        mUnits = units;
        mValueNames = valueNames;
        mLabels = labels;
        mMinValue = minValue;
        mMaxValue = maxValue;
        mEditorClass = editorClass;
        mListItemClass = listItemClass;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Null when the values are shown as numbers.
     */
    public Label[] getLabels() {
        return mLabels;
    }

    public double getMinValue() {
        return mMinValue;
    }

    public double getMaxValue() {
        return mMaxValue;
    }

    public Class<? extends EditorFragment> getEditorClass() {
        return mEditorClass;
    }

    public Class<? extends MeasureListItem> getListItemClass() {
        return mListItemClass;
    }

    public int getChannelCount() {
        return mChannelIds.length;
    }

    public int getChannelId(int channel) {
        return mChannelIds[channel];
    }

    /**
     * Double for required and optional channels, Boolean for yes/no channels.
     */
    public Class<?> getChannelType(int channel) {
        return channel < mNumberCount ? Double.class : Boolean.class;
    }

    public boolean isChannelOptional(int channel) {
        return channel >= mRequiredCount && channel < mNumberCount;
    }

    public String getUnit(int channel) {
        return mUnits[channel];
    }

    public String getValueName(int channel) {
        return mValueNames[channel];
    }

    /**
     * Null unless a diary remembers its last values.
     */
    public DefaultValueProvider getDefaultValueProvider() {
        return null;
    }
}
