/*
 * Shows medicine filter categories in a list. They come from the fragment argument or saved state,
 * or are fetched from the REST client when none are held. Loading runs on a background thread and
 * hands results to UI-thread methods that switch between the list and the empty view. Reset clears
 * the held categories to force a new fetch. On back, the adapter's current categories are returned
 * to the calling activity as its result, and the activity finishes.
 */
package at.or.wellarel.gui.medicine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.medicine.MedicineFilterCategory;
import at.or.wellarel.data.webservice.service.BsRESTClient;
import at.or.wellarel.gui.base.BackKeyListener;
import at.or.wellarel.gui.base.ProfileAwareFragment;
import at.or.wellarel.gui.medicine.recyclerview.MedicineFilterAdapter;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;
import at.or.wellarel.util.Log;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EFragment(resName = "fragment_medicine_filter")
public class MedicineFilterFragment extends ProfileAwareFragment implements BackKeyListener {

    /**
     * Both keys hold the same text, but one is used in the result intent and the other in saved
     * state, which are separate bundles.
     */
    public static final String RESULT_MEDICINE_CATEGORIES = "categories";
    public static final String BUNDLE_MEDICINE_CATEGORIES = "categories";

    @RestService
    BsRESTClient mRestClient;

    @ViewById
    RecyclerView filterRecyclerView;

    @ViewById
    TextView emptyView;

    @FragmentArg
    ArrayList<MedicineFilterCategory> filterCategories;

    private MedicineFilterAdapter mAdapter;

    @Inject
    protected Tracker tracker;

    @Override
    public void onResume() {
        super.onResume();
        tracker.sendScreen(R.string.ga_keyword_medicine_search_filter);
    }

    @Override
    protected void onActiveProfileChanged(Profile activeProfile) {
        // The adapter can be missing if this runs before afterViews. The colour is then skipped,
        // but the load still starts.
        if (mAdapter != null) {
            mAdapter.setSectionColor(activeProfile.getColor().getColor());
        }
        loadCategories();
    }

    @Override
    protected void afterViews() {
        initRecyclerView();
        setTitle(R.string.filter_title);
        super.afterViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ApoAppApplication.getInstance(requireContext()).appComponent.activityComponent(new ActivityModule(this)).inject(this);

        // Saved categories replace the fragment argument, so a recreated screen keeps the edited
        // list instead of the initial one.
        if (savedInstanceState != null) {
            filterCategories = (ArrayList<MedicineFilterCategory>) savedInstanceState.getSerializable(BUNDLE_MEDICINE_CATEGORIES);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the adapter's list into an ArrayList to store it. This needs mAdapter, which
        // exists only after initRecyclerView.
        ArrayList<MedicineFilterCategory> categories = new ArrayList<>(getMedicineCategories());
        outState.putSerializable(BUNDLE_MEDICINE_CATEGORIES, categories);
    }

    private void initRecyclerView() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        filterRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new MedicineFilterAdapter(getContext());
        filterRecyclerView.setAdapter(mAdapter);
    }

    @OptionsItem
    void onFilterReset() {
        resetFilter();
    }

    private void resetFilter() {
        // With the field null, loadCategories skips the held list and fetches from the server.
        filterCategories = null;
        loadCategories();
    }

    @Background
    void loadCategories() {
        // A held list is used only when it has entries. A list of size 0 falls through to a fetch,
        // just like null.
        if (filterCategories != null && filterCategories.size() > 0) {
            showEmptyView(false);
            onListChanged(filterCategories);
        } else {
            try {
                List<MedicineFilterCategory> categories = mRestClient.getMedicineFilterCategories();

                // An empty response shows the empty view but is still passed on, which clears any
                // previous list in the adapter.
                if (categories.isEmpty()) {
                    showEmptyView(true);
                } else {
                    showEmptyView(false);
                }

                onListChanged(categories);
            } catch (Exception e) {
                Log.e(e);
                // UI feedback is given only while the fragment is attached; otherwise the failure
                // is just logged.
                if (getContext() != null) {
                    showEmptyView(true);
                    Snackbar.make(getView(), getString(R.string.filter_error_general), Snackbar.LENGTH_LONG).show();
                }
            }
        }
    }

    @UiThread
    void showEmptyView(boolean show) {
        // Each view is null-checked because this call is posted and either view may be unbound
        // when it runs.
        if (show) {
            if (filterRecyclerView != null) {
                filterRecyclerView.setVisibility(View.GONE);
            }
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (filterRecyclerView != null) {
                filterRecyclerView.setVisibility(View.VISIBLE);
            }
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The adapter gets its new list here on the UI thread, together with the notify, so a layout
     * pass never sees the list changed without it.
     */
    @UiThread
    protected void onListChanged(List<MedicineFilterCategory> categories) {
        mAdapter.setCategories(categories);
        mAdapter.notifyDataSetChanged();
    }

    public List<MedicineFilterCategory> getMedicineCategories() {
        // Fails if called before initRecyclerView, since mAdapter is still null then.
        return mAdapter.getCategories();
    }

    private MedicineFilterCategory[] getMedicineCategoriesAsArray() {
        List<MedicineFilterCategory> categories = getMedicineCategories();
        // The array is sized to the list, so toArray fills it and returns this same array.
        MedicineFilterCategory[] tmpArray = new MedicineFilterCategory[categories.size()];
        categories.toArray(tmpArray);
        return tmpArray;
    }

    @Override
    public boolean onBackPressed() {
        Bundle b = new Bundle();
        MedicineFilterCategory[] categories = getMedicineCategoriesAsArray();
        // Wrapped back into an ArrayList so the categories can go into the bundle as a
        // Serializable under RESULT_MEDICINE_CATEGORIES.
        b.putSerializable(RESULT_MEDICINE_CATEGORIES, new ArrayList<>(Arrays.asList(categories)));
        Intent intent = new Intent();
        intent.putExtras(b);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
        // Always returns true, after setting RESULT_OK and finishing the activity.
        return true;
    }
}
