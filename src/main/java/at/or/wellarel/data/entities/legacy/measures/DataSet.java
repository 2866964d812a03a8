package at.or.wellarel.data.entities.legacy.measures;

import android.content.Context;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.gui.legacy.diaryentries.CommentValueEditorFragment_;
import at.or.wellarel.gui.legacy.diaryentries.MultiValueListCellItem_;
import at.or.wellarel.gui.legacy.diaryentries.SingleValueListCellItem_;

import java.util.ArrayList;
import java.util.List;

/**
 * The samples of one legacy diary, one list per channel index. The five legacy diaries are
 * described by the static meta data below; they are read only to move old samples into the
 * current diary tables.
 */
@Deprecated
public class DataSet {

    private static final Context APP = ApoAppApplication.getApp();

    /**
     * Systolic and diastolic pressure, pulse (optional) and a yes/no flag.
     */
    public static final DataSetMetaData BloodPressure = new DataSetMetaData(
            APP.getString(R.string.diaries_blood_pressure_title), null, null,
            new int[]{0, 1}, new int[]{2}, new int[]{3}, null, 0.0, 220.0,
            CommentValueEditorFragment_.class, MultiValueListCellItem_.class);

    public static final DataSetMetaData BloodGlucose = new DataSetMetaData(
            APP.getString(R.string.diaries_blood_sugar_title), null, null,
            new int[]{4}, null, null, null, 0.0, 170.0,
            CommentValueEditorFragment_.class, SingleValueListCellItem_.class);

    public static final DataSetMetaData Weight = new WeightMeasure(APP);

    public static final DataSetMetaData Migraine = new MigraineMeasure(APP);

    public static final DataSetMetaData Menstruation = new MenstruationMeasure(APP);

    private final List<List<MeasureSample>> mSamples = new ArrayList<>();

    /**
     * Starts with an empty list for each channel of the meta data.
     */
    public DataSet(DataSetMetaData metaData) {
        for (int channel = 0; channel < metaData.getChannelCount(); channel++) {
            mSamples.add(new ArrayList<MeasureSample>());
        }
    }

    public List<MeasureSample> getSamples(int channel) {
        return mSamples.get(channel);
    }

    public void setSamples(int channel, List<MeasureSample> samples) {
        mSamples.set(channel, samples);
    }
}
