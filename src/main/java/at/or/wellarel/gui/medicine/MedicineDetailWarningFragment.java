/*
 * Lists the warning categories of one medicine in a vertical recycler view, coloured for the
 * active profile. onCreate injects the tracker that onResume uses to report the screen. afterViews
 * builds the adapter that onActiveProfileChanged fills.
 */
package at.or.wellarel.gui.medicine;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.data.entities.MedicineDetail;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.gui.base.ProfileAwareFragment;
import at.or.wellarel.gui.medicine.recyclerview.MedicineWarningAdapter;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;

import javax.inject.Inject;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "fragment_recycler_view")
public class MedicineDetailWarningFragment extends ProfileAwareFragment {

    @ViewById
    RecyclerView mRecyclerView;

    @FragmentArg
    MedicineDetail medicineDetail;

    private MedicineWarningAdapter mAdapter;

    @Inject
    protected Tracker tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must finish here, before onResume dereferences tracker.
        ApoAppApplication.getInstance(requireContext()).appComponent.activityComponent(new ActivityModule(this)).inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.sendScreen(R.string.ga_keyword_medicine_detail_warnings);
    }

    @Override
    protected void afterViews() {
        // The adapter is created before the parent's afterViews runs, so mAdapter is already set
        // for any code reached from there.
        initRecyclerView();
        super.afterViews();
    }

    @Override
    protected void onActiveProfileChanged(Profile activeProfile) {
        // mAdapter is used without a null check, so this must not run before initRecyclerView.
        // With no medicine, only the colour changes and the list keeps its previous content.
        mAdapter.setColor(activeProfile.getColor().getColor());
        if (medicineDetail != null) {
            mAdapter.setMedicineWarningCategories(medicineDetail.getMedicineWarningCategories());
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initRecyclerView() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new MedicineWarningAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
    }
}
