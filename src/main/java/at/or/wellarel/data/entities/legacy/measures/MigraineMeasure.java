/*
 * Sets up the legacy migraine measure for DataSetMetaData with the same pain labels, editor and
 * list-cell classes as the menstrual-cramps measure. Only the title resource and the int array,
 * here {6}, differ; 0.0 and 3.0 again match the lowest and highest label values.
 */
package at.or.wellarel.data.entities.legacy.measures;

import android.content.Context;

import at.or.wellarel.R;
import at.or.wellarel.gui.legacy.diaryentries.PainEditorFragment_;
import at.or.wellarel.gui.legacy.diaryentries.PainListCellItem_;

@Deprecated
public class MigraineMeasure extends DataSetMetaData {

    public MigraineMeasure(Context context) {
        super(context.getString(R.string.diaries_migraine_title), null, null,
                new int[]{6}, null, null,
                createLabels(context), 0.0, 3.0, PainEditorFragment_.class,
                PainListCellItem_.class);
    }

    /**
     * Each call builds four new labels from resources, with values 0 for no pain through 3 for
     * strong pain.
     */
    private static Label[] createLabels(Context context) {
        return new Label[]{
                new Label(context.getString(R.string.diarycreateeditentry_no_pain), 0),
                new Label(context.getString(R.string.diarycreateeditentry_light_pain), 1),
                new Label(context.getString(R.string.diarycreateeditentry_middle_pain), 2),
                new Label(context.getString(R.string.diarycreateeditentry_strong_pain), 3)};
    }
}
