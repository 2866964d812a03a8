/*
 * Runs a medicine search screen: text that is typed or scanned into the search field becomes a
 * paged query against MedicineRepository, and the matching medicines are listed by name so a
 * listener can pick one. Every new search goes through reInitMedicines, which drops the old list
 * and wraps a fresh ArrayAdapter in an ApoAppEndlessAdapter bound to the current search text. That
 * endless adapter fetches pages through getList and reports back through onUpdate, which drops
 * results for stale text and otherwise lets handleUpdateResult choose between the list and the
 * empty or error message. The view fields are assigned by MedicineSearchFragment_, and initView
 * needs them set first.
 */
package at.or.wellarel.gui.medication.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.data.MedicineRepository;
import at.or.wellarel.data.domain.Medicine;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.medicine.MedicineFilterCategory;
import at.or.wellarel.gui.common.ApoAppEndlessAdapter;
import at.or.wellarel.gui.common.ScanResultFragment;
import at.or.wellarel.gui.common.SearchEditText;
import at.or.wellarel.gui.common.SearchTextWatcher;
import at.or.wellarel.gui.common.cells.BaseTextCell;
import at.or.wellarel.gui.common.cells.BaseTextCell_;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.util.Log;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.springframework.web.client.ResourceAccessException;

import timber.log.Timber;

public class MedicineSearchFragment extends ScanResultFragment {
    private static final String LOG_TAG = "MedicineSearchFragment";

    /**
     * Assigned in onCreate through the activity component, so it is null until then and every
     * search depends on that injection having run.
     */
    @Inject
    MedicineRepository medicineRepository;

    ListView mListViewMedicines;

    LinearLayout vgpSearch;

    SearchEditText txtSearch;

    TextView txtDisclaimer;

    TextView txtEmpty;

    /**
     * Backing list for the current ArrayAdapter and for getView; reInitMedicines replaces it with
     * a new list instead of clearing it.
     */
    private List<Medicine> mMedicines = new ArrayList<>();

    private ApoAppEndlessAdapter<Medicine> mAdapter;

    private SearchTextWatcher mSearchTextWatcher;

    private OnMedicineSelectedListener mListener;

    /**
     * Final and only changed in place, so an endless adapter that already exists sees new filters
     * on its next page load, because the same list instance is passed to the repository.
     */
    private final ArrayList<MedicineFilterCategory> mFilters = new ArrayList<>();

    @Override
    protected void onActiveProfileChanged(@NonNull Profile aProfile) {
        // Skipped while detached (no context) or while the search bar is not bound; the profile's
        // colour resource is resolved to a colour int before tinting.
        if (getContext() != null) {
            final int color = ContextCompat.getColor(getContext(), aProfile.getColor().getColor());
            if (vgpSearch != null) {
                vgpSearch.setBackgroundColor(color);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must finish before any search runs, because getList calls medicineRepository.
        ApoAppApplication.getInstance(requireContext()).appComponent.activityComponent(new ActivityModule(this)).inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.sendScreen(R.string.ga_keyword_medicine_search);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The scanned text comes back later through onScanResult.
     */
    void onScanClicked() {
        startScan();
    }

    protected void initView() {
        // The first adapter gets a null search text, and onUpdate treats every result of such an
        // adapter as current.
        mAdapter = createMedicineEndlessArrayAdapter(createMedicineArrayAdapter(), null);
        mListViewMedicines.setAdapter(mAdapter);
        initSearchInput();
    }

    public void setMedicineSelectedListener(final OnMedicineSelectedListener aListener) {
        mListener = aListener;
    }

    public void setSearchText(String aSearchText) {
        txtSearch.setText(aSearchText);
    }

    public void triggerSearch() {
        reInitMedicines();
    }

    private void initSearchInput() {
        txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView aTextView, int aActionId, KeyEvent aKeyEvent) {
                // Detect enter press
                if (aActionId == EditorInfo.IME_ACTION_SEARCH || (aKeyEvent != null && aKeyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    final InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before the search starts so the results are not
                    // covered.
                    imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);

                    triggerSearch();
                    // Returning true consumes the action; false leaves other editor actions to the
                    // default handling.
                    return true;
                }
                return false;
            }
        });
        // The watcher's getSearchText is the reference onUpdate compares against, and its
        // runSearchTask restarts the search; reInitMedicines dereferences this field, so it must
        // not run before initSearchInput.
        mSearchTextWatcher = new SearchTextWatcher(txtSearch, mListViewMedicines, getActivity()) {
            @Override
            public void runSearchTask() {
                reInitMedicines();
            }
        };
    }


    /* ************************ */
    /* *** [START] Adapter  *** */
    /* ************************ */

    private ArrayAdapter<Medicine> createMedicineArrayAdapter() {
        // Bound to whatever list mMedicines holds at creation time, which is why reInitMedicines
        // replaces the list before building a new adapter.
        return new ArrayAdapter<Medicine>(requireActivity(), R.layout.cell_medicine, mMedicines) {
            @NonNull
            @Override
            public View getView(int i, View aView, ViewGroup aViewGroup) {
                // The item is looked up by position in mMedicines rather than taken from the
                // adapter.
                final Medicine item = mMedicines.get(i);
                // A new cell is built on every call; the recycled aView is not reused.
                BaseTextCell cell = BaseTextCell_.build(getContext());
                cell.bind(item.getName());
                // The click captures this row's medicine; when no listener is set, the click does
                // nothing.
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View aView) {
                        if (mListener != null) {
                            mListener.onMedicineSelected(item);
                        }
                    }
                });

                return cell;
            }
        };
    }

    /**
     * Order matters: first a fresh list, then the empty view is hidden, then a new adapter is
     * built with the watcher's current text, and then it is attached. If the list view is gone,
     * the adapter is built but never attached.
     */
    protected void reInitMedicines() {
        mAdapter = null;
        mMedicines = new ArrayList<Medicine>();
        showEmptyView(false);
        mAdapter = createMedicineEndlessArrayAdapter(createMedicineArrayAdapter(), mSearchTextWatcher.getSearchText());
        if (mListViewMedicines != null) {
            mListViewMedicines.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    private ApoAppEndlessAdapter<Medicine> createMedicineEndlessArrayAdapter(ArrayAdapter<Medicine> aAdapter, final String aSearchText) {
        return new ApoAppEndlessAdapter<Medicine>(getActivity(), aAdapter) {
            private String adapterSearchText;

            @Override
            public List<Medicine> getList(final int aEntryId, final int aPageSize) throws ResourceAccessException {
                // Records which text this adapter searched for, so onUpdate can tell stale results
                // apart.
                adapterSearchText = aSearchText;
                try {
                    // The entry offset, the page size, the fixed search text and the shared filter
                    // list are passed through unchanged.
                    return medicineRepository.searchForMedicinesBlocking(aEntryId, aPageSize, aSearchText, mFilters);
                } catch (Exception e) {
                    Timber.tag(LOG_TAG).e(e, "Error while searching for medicines.");
                    // Rethrown after logging so that the endless adapter sees the failure rather
                    // than an empty page.
                    throw e;
                }
            }

            @Override
            public void onUpdate(boolean hasEmptyResponse, boolean hasError) {
                // Example: an adapter built for "asp" reports after the user has typed "aspi"; the
                // watcher returns "aspi", which does not equal "asp", so the update is ignored.
                final boolean isCurrentSearchResult = adapterSearchText == null || adapterSearchText.equals(mSearchTextWatcher.getSearchText());
                Log.d("IsCurrentSearchResult: " + isCurrentSearchResult + " Empty: " + hasEmptyResponse + " Error: " + hasError);
                if (isCurrentSearchResult) {
                    handleUpdateResult(hasEmptyResponse, hasError);
                }
            }
        };
    }

    /**
     * Skipped once the fragment is no longer added. An error takes precedence over the empty
     * message: with both flags true, the error text is set and the empty view is shown.
     */
    protected void handleUpdateResult(boolean hasEmptyResponse, boolean hasError) {
        if (isAdded()) {
            if (hasError && txtEmpty != null) {
                txtEmpty.setText(R.string.medicine_search_error);
            } else if (hasEmptyResponse) {
                if (txtEmpty != null) {
                    txtEmpty.setText(getString(R.string.medicine_search_empty));
                }
            }
            showEmptyView(hasEmptyResponse || hasError);
        }
    }

    /**
     * Swaps the list and disclaimer for the message view and back again; if any of the three views
     * is unbound, it does nothing.
     */
    protected void showEmptyView(final boolean aVisible) {
        if (txtEmpty != null && txtDisclaimer != null && mListViewMedicines != null) {
            if (aVisible) {
                txtEmpty.setVisibility(View.VISIBLE);
                mListViewMedicines.setVisibility(View.GONE);
                txtDisclaimer.setVisibility(View.GONE);
            } else {
                txtEmpty.setVisibility(View.GONE);
                mListViewMedicines.setVisibility(View.VISIBLE);
                txtDisclaimer.setVisibility(View.VISIBLE);
            }
        }
    }

    /* ********************** */
    /* *** [END] Adapter  *** */
    /* ********************** */

    public void setFilterCategories(final ArrayList<MedicineFilterCategory> aCategories) {
        // Clearing and refilling keeps the same list instance that adapters already hold; a null
        // argument would throw in addAll. No search is started here.
        mFilters.clear();
        mFilters.addAll(aCategories);
    }

    @Override
    protected void onScanResult(@Nullable String aScanString) {
        // A null scan result leaves the search field unchanged.
        if (aScanString != null) {
            txtSearch.setText(aScanString);
        }
    }

    public interface OnMedicineSelectedListener {
        void onMedicineSelected(final Medicine aMedicine);
    }
}
