/*
 * Displays filter categories as a sectioned list in which each category becomes a header cell
 * showing its title and each of its items becomes a checkable text cell. SectionAdapter reads the
 * layout through getSectionCount and getItemCount(section), then asks this class to bind headers
 * and items by section and position. Ticking a cell writes the new state straight into the
 * MedicineFilter object, so getCategories hands back the same objects with the user's choices
 * applied. A color passed to setSectionColor tints the header titles.
 */
package at.or.wellarel.gui.medicine.recyclerview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import at.or.wellarel.data.entities.medicine.MedicineFilter;
import at.or.wellarel.data.entities.medicine.MedicineFilterCategory;
import at.or.wellarel.gui.common.cells.BaseSectionHeaderCell;
import at.or.wellarel.gui.common.cells.BaseSectionHeaderCell_;
import at.or.wellarel.gui.common.cells.BaseSelectableTextCell;
import at.or.wellarel.gui.common.cells.BaseSelectableTextCell_;
import at.or.wellarel.gui.dashboard.SectionAdapter;
import at.or.wellarel.gui.medication.recyclerview.DefaultViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MedicineFilterAdapter extends SectionAdapter {

    public MedicineFilterAdapter(Context context) {
        mContext = context;
    }

    /**
     * Used only to build cells in onCreateViewHolder.
     */
    Context mContext;

    private final static int VIEWTYPE_FILTER = 1;

    /**
     * -1 means no tint, so a color whose int value is -1 (opaque white, 0xFFFFFFFF) is treated as
     * unset and leaves the title color unchanged.
     */
    private int mSectionColor = -1;

    List<MedicineFilterCategory> mCategories = new ArrayList<>();

    public void setCategories(MedicineFilterCategory[] categories) {
        // The array is copied into a new ArrayList, so later writes to the caller's array do not
        // change the sections.
        mCategories = new ArrayList<>(Arrays.asList(categories));
    }

    public void setCategories(List<MedicineFilterCategory> categories) {
        // Keeps the caller's list itself, so later changes to that list show up as sections on the
        // next layout.
        mCategories = categories;
    }

    public void setSectionColor(int color) {
        mSectionColor = color;
    }

    public List<MedicineFilterCategory> getCategories() {
        return mCategories;
    }

    @Override
    public int getSectionCount() {
        return mCategories.size();
    }

    @Override
    public int getItemCount(int section) {
        // The section index picks the category, and its item count becomes the number of rows
        // under that header.
        return mCategories.get(section).getItems().size();
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        BaseSectionHeaderCell cell = (BaseSectionHeaderCell) holder.itemView;

        if (mSectionColor != -1) {
            cell.setTitleColor(mSectionColor);
        }

        MedicineFilterCategory category = mCategories.get(section);
        cell.bind(category.getTitle());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int section, int position, int relativePosition) {
        BaseSelectableTextCell cell = (BaseSelectableTextCell) holder.itemView;
        // Position is the index within the category's items, and every item must be a
        // MedicineFilter or this cast fails.
        final MedicineFilter filter = (MedicineFilter) mCategories.get(section).getItems().get(position);
        // A new listener is made on every bind and captures this row's filter, so a recycled cell
        // writes to the filter it currently shows.
        cell.bind(filter.getTitle(), filter.isSelected(), true, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                filter.setSelected(b);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // VIEWTYPE_SECTION_HEADER builds the header cell that onBindHeaderViewHolder casts to.
        // VIEWTYPE_FILTER builds the selectable cell that onBindViewHolder casts to.
        switch (viewType) {
            case SectionAdapter.VIEWTYPE_SECTION_HEADER:
                return new DefaultViewHolder(BaseSectionHeaderCell_.build(mContext));
            case VIEWTYPE_FILTER:
                return new DefaultViewHolder(BaseSelectableTextCell_.build(mContext));
            default:
                return null;
        }
    }

    @Override
    public int getItemViewType(int section, int position) {
        // Every non-header row is a filter, so section and position are not needed to pick the
        // type.
        return VIEWTYPE_FILTER;
    }

}
