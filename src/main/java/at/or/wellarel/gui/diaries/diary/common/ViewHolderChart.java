package at.or.wellarel.gui.diaries.diary.common;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import at.or.wellarel.R;

/**
 * RecyclerView ViewHolder class for the Chart. Currently there is only one chart inside a
 * diary.
 *
 */
public class ViewHolderChart extends RecyclerView.ViewHolder {

    /**
     * Holds the one chart view; DiaryAdapter replaces its children on every bind.
     */
    public FrameLayout chartContainer;

    /**
     * Package-private, so only classes in this package create it.
     */
    ViewHolderChart(View view) {
        super(view);
        chartContainer = view.findViewById(R.id.cell_diary_chart_container);
    }
}
