/*
 * Medicine search screen that wraps a child MedicineSearchFragment. It seeds the child with the
 * searchText argument and opens MedicineDetailActivity for a chosen medicine. The filter menu item
 * starts MedicineFilterActivity for a result, passing the current categories. On RESULT_OK the
 * returned "categories" list replaces mFilterCategories and is handed to the child, then the
 * filter icon is refreshed and a new search is triggered. The icon shows "on" when any category
 * reports active filters and "off" otherwise.
 */
package at.or.wellarel.gui.medicine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;

import at.or.wellarel.R;
import at.or.wellarel.data.domain.Medicine;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.medicine.MedicineFilterCategory;
import at.or.wellarel.gui.base.ProfileAwareFragment;
import at.or.wellarel.gui.medication.fragments.MedicineSearchFragment;
import at.or.wellarel.util.Log;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenuItem;

@EFragment(R.layout.fragment_medicine_info_search)
public class MedicineInfoSearchFragment extends ProfileAwareFragment implements MedicineSearchFragment.OnMedicineSelectedListener {

    /**
     * This is the request code that onActivityResult matches to route the filter activity's result
     * to handleFilterResult.
     */
    private static final int REQUEST_FILTER = 666;
    @FragmentArg
    String searchText;

    protected ArrayList<MedicineFilterCategory> mFilterCategories;
    private MedicineSearchFragment mMedicineSearchFragment;
    private MenuItem mFilterMenuItem;

    @AfterViews
    @Override
    protected void afterViews() {
        // The child fragment must exist in the layout under this id, because the listener is set
        // on it without a null check.
        mMedicineSearchFragment = (MedicineSearchFragment) getChildFragmentManager().findFragmentById(R.id.fragment_medicine_info_search_main);
        mMedicineSearchFragment.setMedicineSelectedListener(this);
        if (searchText != null) {
            mMedicineSearchFragment.setSearchText(searchText);
        }

        setTitle(R.string.medicine_search_title);
        Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
        super.afterViews();
    }

    @Override
    protected void onActiveProfileChanged(Profile newProfile) {
        // nothing special
    }

    @OptionsItem(R.id.menu_medicine_search_filter)
    void onFilterClicked() {
        openFilterActivity();
    }

    @SuppressWarnings("CheckResult")
    private void openFilterActivity() {
        MedicineFilterActivity_.IntentBuilder_ intentBuilder = MedicineFilterActivity_.intent(getContext());
        // A null or empty list is not added, so in that case the filter activity starts without a
        // categories extra.
        if (mFilterCategories != null && mFilterCategories.size() > 0) {
            intentBuilder.filterCategories(mFilterCategories);
        }
        startActivityForResult(intentBuilder.get(), REQUEST_FILTER);
    }

    @OptionsMenuItem()
    void onSearchFilterMenuItemInit(MenuItem searchFilterMenuItem) {
        // The item is stored so updateFilterIcon can change its icon later, when a filter result
        // arrives.
        mFilterMenuItem = searchFilterMenuItem;
        updateFilterIcon();
    }

    private void updateFilterIcon() {
        Context context = getContext();
        if (context == null) {
            return; // no context -> fragment is detached
        }
        if (mFilterMenuItem == null) {
            return; // no filter menu item -> ignore
        }

        // A null list shows the off icon. It is null when no filter result has been received, or
        // when a result carried no categories.
        if (mFilterCategories == null) {
            mFilterMenuItem.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_filter_off));
            return;
        }

        // search for active filters
        boolean hasFilters = false;
        // For example, with [A without active filters, B with active filters] the loop stops at B
        // and the icon is on. An empty list leaves hasFilters false and the icon off.
        for (MedicineFilterCategory category : mFilterCategories) {
            if (category.hasActiveFilters()) {
                hasFilters = true;
                break;
            }
        }

        // set filter icon
        if (hasFilters) {
            mFilterMenuItem.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_filter_on));
        } else {
            mFilterMenuItem.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_filter_off));
        }
    }

    @Override
    public void onMedicineSelected(Medicine searchResult) {
        // Only the medicine's pharma number is passed to the detail screen.
        MedicineDetailActivity_
                .intent(getContext())
                .pharmaNumber(searchResult.getPharmaNumber())
                .start();
    }

    @SuppressWarnings("CheckResult")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_FILTER: // filter activity result
                handleFilterResult(resultCode, data);
                break;

            default:
                break;
        }
        // The superclass receives every result, including filter results already handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleFilterResult(int resultCode, Intent data) {
        Log.d("Filter result with resultCode " + resultCode);

        switch (resultCode) {
            case Activity.RESULT_OK: // filter changed
                // On RESULT_OK, data is cast without checks and dereferenced directly. A missing
                // extra yields null, which then resets the icon to off.
                @SuppressWarnings("unchecked")
                ArrayList<MedicineFilterCategory> filters = (ArrayList<MedicineFilterCategory>) data.getSerializableExtra("categories");
                // update search fragment for filtering
                mMedicineSearchFragment.setFilterCategories(filters);
                // The child receives the filters before triggerSearch, so the new search already
                // applies them.
                mFilterCategories = filters;

                updateFilterIcon();

                // trigger search
                mMedicineSearchFragment.triggerSearch();

                break;

            // A canceled result keeps the previous filters and icon. Any other result code is
            // ignored.
            case Activity.RESULT_CANCELED: // filter unchanged
                break;
        }
    }

}
