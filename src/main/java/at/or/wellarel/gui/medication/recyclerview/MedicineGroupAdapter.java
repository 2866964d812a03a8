/*
 * Shows medicine groups as two-line rows, with a group's name above how many medicines it holds,
 * and reports taps by group id to an optional listener. The list starts empty, and
 * updateMedicineGroup swaps in a new one and refreshes every row. Row cells are built in code from
 * the parent's context and wrapped in DefaultViewHolder.
 */
package at.or.wellarel.gui.medication.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.MedicineDetail;
import at.or.wellarel.data.entities.MedicineGroup;
import at.or.wellarel.gui.common.cells.BaseCellMultiline;
import at.or.wellarel.gui.common.cells.BaseCellMultiline_;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MedicineGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the only view type. getItemViewType is not overridden, so RecyclerView's default
     * type 0 matches it.
     */
    private static final int CELL_MEDICATION_GROUP = 0;

    public interface MedicineGroupClickedListener {
        void onMedicationGroupClicked(int groupId);
    }

    private Context mContext;
    private MedicineGroupClickedListener mListener;
    private List<MedicineGroup> mMedicineGroups;

    public MedicineGroupAdapter(Context context) {
        mContext = context;
        mMedicineGroups = new ArrayList<>();
    }

    public void setMedicineGroupClickedListener(MedicineGroupClickedListener listener) {
        mListener = listener;
    }

    public void updateMedicineGroup(List<MedicineGroup> medicineGroups) {
        mMedicineGroups = medicineGroups;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case CELL_MEDICATION_GROUP:
                BaseCellMultiline cell = BaseCellMultiline_.build(parent.getContext());
                return new DefaultViewHolder(cell);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseCellMultiline cell = (BaseCellMultiline) holder.itemView;
        final MedicineGroup mg = mMedicineGroups.get(position);
        Collection<MedicineDetail> medicines = mg.getMedicines();
        // A null medicines collection counts as zero medicines. The count then picks the string:
        // exactly 1 uses the singular text, while 0, 2 or more use the plural, so a group of 3
        // gets the plural string filled with 3.
        int medicinesSize = medicines == null ? 0 : medicines.size();

        cell.bind(mg.getName(), medicinesSize == 1 ? mContext.getString(R.string.medication_group_medicine_per_group_singular, medicinesSize) :
                mContext.getString(R.string.medication_group_medicine_per_group_plural, medicinesSize));
        // The listener is rebound each time, so a recycled row reports its current group. Taps are
        // dropped while no listener is set.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onMedicationGroupClicked(mg.getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMedicineGroups.size();
    }

}
