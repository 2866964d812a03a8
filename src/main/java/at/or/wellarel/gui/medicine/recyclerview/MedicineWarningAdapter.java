/*
 * Groups medicine warnings into sections by warning category. Each header shows the category name,
 * and each row shows the warning's icon next to its text rendered from HTML. The adapter owns its
 * category list: setMedicineWarningCategories refills it, and SectionAdapter reads it through
 * getSectionCount and getItemCount before binding each header and row. setColor tints the header
 * titles unless the value is -1.
 */
package at.or.wellarel.gui.medicine.recyclerview;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import at.or.wellarel.data.entities.MedicineWarning;
import at.or.wellarel.data.entities.MedicineWarningCategory;
import at.or.wellarel.gui.common.cells.BaseIconCell;
import at.or.wellarel.gui.common.cells.BaseIconCell_;
import at.or.wellarel.gui.common.cells.BaseSectionHeaderCell;
import at.or.wellarel.gui.common.cells.BaseSectionHeaderCell_;
import at.or.wellarel.gui.dashboard.SectionAdapter;
import at.or.wellarel.gui.medication.recyclerview.DefaultViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MedicineWarningAdapter extends SectionAdapter {

    private final static int VIEWTYPE_WARNING = 1;

    private Context mContext;

    /**
     * Created in the constructor and only refilled afterwards, so it is never null.
     */
    private List<MedicineWarningCategory> mWarningCategories;

    public MedicineWarningAdapter(Context context) {
        mContext = context;
        mWarningCategories = new ArrayList<>();
    }

    /**
     * -1 means no tint, so opaque white (int value -1) is treated the same as unset.
     */
    private int mColor = -1;

    public void setColor(int color) {
        mColor = color;
    }

    public void setMedicineWarningCategories(Collection<MedicineWarningCategory> categories) {
        // The list is refilled in place rather than replaced, so it stays the adapter's own copy
        // and later changes to the caller's collection do not leak in.
        mWarningCategories.clear();
        mWarningCategories.addAll(categories);
    }

    @Override
    public int getSectionCount() {
        return mWarningCategories.size();
    }

    @Override
    public int getItemCount(int section) {
        MedicineWarningCategory category = mWarningCategories.get(section);
        // A null category or a null warnings collection counts as an empty section rather than
        // throwing.
        if (category == null) {
            return 0;
        }

        Collection<MedicineWarning> warnings = category.getMedicineWarnings();
        if (warnings == null) {
            return 0;
        }

        return warnings.size();
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        BaseSectionHeaderCell cell = (BaseSectionHeaderCell) holder.itemView;
        if (mColor != -1) {
            cell.setTitleColor(mColor);
        }
        // The header's title is the category's own category value.
        cell.bind(mWarningCategories.get(section).getCategory());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int section, int position, int relativePosition) {
        BaseIconCell cell = (BaseIconCell) holder.itemView;
        MedicineWarningCategory category = mWarningCategories.get(section);
        // A Collection has no index, so it is copied into a list to pick a row by position. This
        // assumes the same iteration order that getItemCount counted.
        MedicineWarning warning = new ArrayList<>(category.getMedicineWarnings()).get(position);

        Spanned text;
        // FROM_HTML_MODE_COMPACT exists only from API 24 (N). Older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            text = Html.fromHtml(warning.getText(), Html.FROM_HTML_MODE_COMPACT);
        } else {
            text = Html.fromHtml(warning.getText());
        }

        cell.bind(warning.getIconName(), text);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case SectionAdapter.VIEWTYPE_SECTION_HEADER:
                BaseSectionHeaderCell headerCell = BaseSectionHeaderCell_.build(mContext);
                return new DefaultViewHolder(headerCell);
            case VIEWTYPE_WARNING:
                BaseIconCell cell = BaseIconCell_.build(mContext);
                return new DefaultViewHolder(cell);
            default:
                // Any other type fails loudly, for example "ViewType 5 not implemented".
                throw new UnsupportedOperationException(String.format("ViewType %d not implemented", viewType));
        }
    }

    @Override
    public int getItemViewType(int section, int position) {
        // Every non-header row is a warning cell.
        return VIEWTYPE_WARNING;
    }

}
