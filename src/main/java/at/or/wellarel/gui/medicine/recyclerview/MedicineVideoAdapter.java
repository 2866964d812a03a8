/*
 * Shows one plain text cell per medicine video in a RecyclerView, with the row count taken from
 * the stored video list.
 */
package at.or.wellarel.gui.medicine.recyclerview;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import at.or.wellarel.data.entities.MedicineVideo;
import at.or.wellarel.gui.common.cells.BaseTextCell_;
import at.or.wellarel.gui.medication.recyclerview.DefaultViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MedicineVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    public MedicineVideoAdapter(Context context) {
        mContext = context;
    }

    private List<MedicineVideo> mMedicineVideos;

    public void setMedicineVideos(Collection<MedicineVideo> medicineVideos) {
        // Copies any collection into an ArrayList so that the List overload always receives an
        // indexable list.
        setMedicineVideos(new ArrayList<>(medicineVideos));
    }

    public void setMedicineVideos(List<MedicineVideo> medicineVideos) {
        // Stores the caller's list itself rather than a copy.
        mMedicineVideos = medicineVideos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DefaultViewHolder(BaseTextCell_.build(mContext));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // No list has been set yet, so zero rows are reported instead of failing.
        return mMedicineVideos == null ? 0 : mMedicineVideos.size();
    }

}
