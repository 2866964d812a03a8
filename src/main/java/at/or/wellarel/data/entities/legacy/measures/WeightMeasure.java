/*
 * Sets up the legacy weight measure for DataSetMetaData with three parallel string arrays of units
 * and titles for weight, height and abdominal girth, in the same order. It passes the int arrays
 * {8} and {9, 7}, no labels, and the doubles 10.0 and 250.0. It pairs a comment-and-value editor
 * with a multi-value list cell and supplies its own default-value provider.
 */
package at.or.wellarel.data.entities.legacy.measures;

import android.content.Context;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.gui.legacy.diaryentries.CommentValueEditorFragment_;
import at.or.wellarel.gui.legacy.diaryentries.DefaultValueProvider;
import at.or.wellarel.gui.legacy.diaryentries.MultiValueListCellItem_;

@Deprecated
public class WeightMeasure extends DataSetMetaData {

    public WeightMeasure(Context context) {
        super(context.getString(R.string.diaries_weight_title),
                new String[]{
                        context.getString(R.string.diarydetail_weight_weight_entry_unit),
                        context.getString(R.string.diarydetail_weight_height_entry_unit),
                        context.getString(R.string.diarydetail_weight_abdominal_girth_entry_unit)
                },
                new String[]{
                        context.getString(R.string.diarydetail_weight_weight_entry_title),
                        context.getString(R.string.diarydetail_weight_height_entry_title),
                        context.getString(R.string.diarydetail_weight_abdominal_girth_entry_title)
                },
                new int[]{8},
                new int[]{9, 7}, null, null, 10.0, 250.0,
                CommentValueEditorFragment_.class, MultiValueListCellItem_.class);
    }

    /**
     * The provider is built from the application context, not from the context given to the
     * constructor, which is not stored. Each call returns a new instance.
     */
    @Override
    public DefaultValueProvider getDefaultValueProvider() {
        return new WeightDefaultValueProvider(ApoAppApplication.getApp()
                .getApplicationContext());
    }
}
