/*
 * Lists medicines in a single section under one header; each row shows a medicine's name and opens
 * its detail screen on tap. SectionAdapter is given one section whose item count is the list size,
 * and asks for a header holder plus one holder per medicine. Both kinds of row are built in code
 * and wrapped in DefaultViewHolder. The list passed to the constructor is kept and changed in
 * place by the set and clear methods, and each of them triggers a full refresh.
 */
package at.or.wellarel.gui.medication.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.MedicineDetail;
import at.or.wellarel.gui.common.cells.BaseSectionHeaderCell;
import at.or.wellarel.gui.common.cells.BaseSectionHeaderCell_;
import at.or.wellarel.gui.common.cells.BaseTextCell;
import at.or.wellarel.gui.common.cells.BaseTextCell_;
import at.or.wellarel.gui.dashboard.SectionAdapter;
import at.or.wellarel.gui.medication.activities.MyMedicineDetailActivity_;

import java.util.List;

/**
 * Adapter for the {@link MedicineDetail} elements.
 */
public class MedicineAdapter extends SectionAdapter {

    private static final int VIEWTYPE_CELL_MEDICINE = 1;
    private static final int VIEWTYPE_CELL_TEXT = 2;

    private Context mContext;

    private List<MedicineDetail> mMedicineList;

    /**
     * The value -1 means no override, so the header keeps its own title color.
     */
    private int mSectionTitleColor = -1;

    public MedicineAdapter(Context context, List<MedicineDetail> medicineList) {
        mContext = context;
        mMedicineList = medicineList;
    }

    public void setSectionTitleColor(int color) {
        mSectionTitleColor = color;
    }

    private void addMedicineDetails(List<MedicineDetail> data) {
        mMedicineList.addAll(data);
        notifyDataSetChanged();
    }

    public void setMedicineDetails(List<MedicineDetail> data) {
        // Clearing first makes this a replace rather than an append: with 3 medicines stored and 2
        // passed in, 2 rows remain.
        mMedicineList.clear();
        addMedicineDetails(data);
    }

    public void clear() {
        mMedicineList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getSectionCount() {
        return 1;
    }

    @Override
    public int getItemCount(int section) {
        return mMedicineList.size();
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int section) {
        BaseSectionHeaderCell headerCell = (BaseSectionHeaderCell) viewHolder.itemView;
        if (mSectionTitleColor != -1) {
            headerCell.setTitleColor(mSectionTitleColor);
        }
        headerCell.bind(R.string.medicine_title);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int section, int relativePosition, int absolutePosition) {
        BaseTextCell cell = (BaseTextCell) viewHolder.itemView;
        // relativePosition counts within the section, so it indexes the list directly without
        // subtracting the header row.
        final MedicineDetail medicineDetail = mMedicineList.get(relativePosition);

        cell.bind(medicineDetail.getName());

        // The listener is reset on every bind, so a recycled cell opens the medicine it currently
        // shows. The database id comes from this bind's medicineDetail.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyMedicineDetailActivity_.intent(mContext)
                        .uniqueDatabaseId(medicineDetail.getDbId())
                        .start();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both row types build the same BaseTextCell; any other view type gets null.
        switch (viewType) {
            case SectionAdapter.VIEWTYPE_SECTION_HEADER: {
                BaseSectionHeaderCell sectionHeaderCell = BaseSectionHeaderCell_.build(mContext);
                return new DefaultViewHolder(sectionHeaderCell);
            }
            case VIEWTYPE_CELL_MEDICINE: {
                BaseTextCell baseTextCell = BaseTextCell_.build(mContext);
                return new DefaultViewHolder(baseTextCell);
            }
            case VIEWTYPE_CELL_TEXT: {
                BaseTextCell baseTextCell = BaseTextCell_.build(mContext);
                return new DefaultViewHolder(baseTextCell);
            }
            default:
                return null;
        }
    }

    @Override
    public int getItemViewType(int section, int relativePosition) {
        return VIEWTYPE_CELL_MEDICINE;
    }

}
