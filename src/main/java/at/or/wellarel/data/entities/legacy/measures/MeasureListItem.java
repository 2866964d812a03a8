package at.or.wellarel.data.entities.legacy.measures;

import android.view.View;

/**
 * A list cell that shows the samples of one diary entry.
 */
@Deprecated
public interface MeasureListItem {

    void setMetaData(DataSetMetaData metaData);

    void setValue(int valueIndex, MeasureSample sample);

    View getCellView();
}
