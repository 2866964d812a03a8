/*
 * Shows a paged list of pharmacies in two sections, favorites first and then all results, filtered
 * by search text, a load-all checkbox and a location. afterViews wires the views to their
 * handlers. Typing, the keyboard search action, the checkbox, the search-near button, a location
 * result and toggling a favorite each call restartSearch, which clears the list and loads page 0;
 * the endless scroll listener then asks for later pages. loadPharmacies takes its coordinates from
 * the data access handler, or from a geocoded address while mUseSearchNearAddress is set, and
 * onLoadSuccess merges each page into mFavorites and mPharmacies. The inner adapter reads those
 * two lists directly. When a search finds nothing at all, the search text is geocoded and a
 * search-near button is offered.
 */
package at.or.wellarel.gui.pharmacies;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.business.ErrorHandler;
import at.or.wellarel.data.DataAccessHandler;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.dto.PharmacyWrapper;
import at.or.wellarel.data.entities.Pharmacy;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.gui.base.ProfileAwareFragment;
import at.or.wellarel.gui.common.SearchEditText;
import at.or.wellarel.gui.common.SearchTextWatcher;
import at.or.wellarel.gui.common.cells.BaseSectionHeaderCell;
import at.or.wellarel.gui.common.cells.BaseSectionHeaderCell_;
import at.or.wellarel.gui.common.recyclerview.EndlessRecyclerViewScrollListener;
import at.or.wellarel.gui.common.recyclerview.ViewWrapper;
import at.or.wellarel.gui.dashboard.SectionAdapter;
import at.or.wellarel.location.LocationManager;
import at.or.wellarel.util.Log;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import org.springframework.web.client.RestClientException;

import timber.log.Timber;

/**
 * Fragment containing the pharmacies list.
 */
public class PharmaciesListFragment extends ProfileAwareFragment {

    /** Page size (number of items per page) when making paged pharmacy requests. */
    private static final int PAGE_SIZE = 15;

    /**
     * Tag shared by Log.e and Timber output from this fragment.
     */
    private static final String LOG_TAG = "PharmaciesListFragment";

    /** Request code for requesting the location permission. */
    private static final int REQUEST_LOCATION_PERMISSION = 1;

    /** Recycler view containing the pharmacies. */
    RecyclerView mRecyclerView;

    /** Text view to indicate an error while loading pharmacies. */
    TextView mErrorText;

    /**
     * Shown instead of the swipe-refresh list by showEmptyText(true) and hidden again by
     * showEmptyText(false).
     */
    TextView mEmptyText;

    /**
     * Made visible by showSearchNearby(true). A click switches loading over to the geocoded
     * mSearchNearAddress.
     */
    Button mSearchNearButton;

    SearchEditText txtSearch;

    /**
     * Its background is recoloured to the active profile's colour in onActiveProfileChanged.
     */
    ViewGroup vgpSearch;

    /**
     * loadPharmacies passes the inverse of this box to getPharmacies, so a checked box sends
     * false. Any change of state restarts the search.
     */
    CheckBox cbxLoadAll;

    /**
     * Serves as the loading indicator. showLoadingAnimation enables it only while it is spinning,
     * so it cannot be pulled by hand when idle.
     */
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Assigned in onCreate and used only to create or delete favorite pharmacy rows.
     */
    DatabaseManager mDatabase;

    /** Searched address. */
    private Address mSearchNearAddress;

    /** Scroll listener for the pharmacies recycler view. */
    private EndlessRecyclerViewScrollListener mScrollListener;

    /** Data access handler. */
    DataAccessHandler mDataAccessHandler;

    /** Location manager. */
    private LocationManager mLocationManager;

    /** Search text watcher that is responsible for running search tasks. */
    SearchTextWatcher mSearchTextWatcher;

    /** List of all favorite pharmacies. */
    final List<Pharmacy> mFavorites = new ArrayList<>();

    /** List of all pharmacies. */
    final List<Pharmacy> mPharmacies = new ArrayList<>();

    /** Adapter for the pharmacies list data. */
    final PharmaciesAdapter mAdapter = new PharmaciesAdapter();

    /** Flag that specifies if the pharmacies list should be refreshed based on the currently searched address (see {@link #mSearchNearAddress}). */
    private boolean mUseSearchNearAddress = false;

    /**
     * If set to <code>true</code> the {@link #mUseSearchNearAddress} flag will be reset after refreshing the location.
     * Set to <code>true</code> if user clicks on location update button.
     */
    private boolean forcedLocationUpdate = false;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu would not be invoked, and the
        // pharmacy menu would not be inflated.
        setHasOptionsMenu(true);
        mDatabase = DatabaseManager.getInstance(ApoAppApplication.getInstance(requireContext()));
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.pharmaciessearch_title);
    }

    /**
     * onStart, onStop and onDestroy all dereference mLocationManager, so this must have run before
     * them; afterViews is where it is called.
     */
    private void initLocationManager() {
        // init location manager
        mLocationManager = new LocationManager(getActivity()) {
            @Override
            public void onPermissionMissing(String[] permissions) {
                // The answer comes back through onRequestPermissionsResult under
                // REQUEST_LOCATION_PERMISSION.
                requestPermissions(permissions, REQUEST_LOCATION_PERMISSION);
            }

            @Override
            public void gpsFound(Location location) {
                // A refresh the user forced ends search-near mode, so the new fix, not the
                // geocoded address, drives the next load. The forced flag is consumed whether or
                // not it was set.
                if (forcedLocationUpdate) {
                    mUseSearchNearAddress = false;
                }

                forcedLocationUpdate = false;
                // The fix is stored in the data access handler, which loadPharmacies reads back on
                // every page request.
                mDataAccessHandler.setLatitude(location.getLatitude());
                mDataAccessHandler.setLongitude(location.getLongitude());
                restartSearch();
            }

            @Override
            public void noGpsFound() {
                if (forcedLocationUpdate) {
                    mUseSearchNearAddress = false;
                }
                forcedLocationUpdate = false;

                // With the coordinates cleared, later loads send null latitude and longitude
                // unless search-near mode is active. No search is restarted here; only the spinner
                // stops.
                mDataAccessHandler.setLatitude(null);
                mDataAccessHandler.setLongitude(null);
                showLoadingAnimation(false);
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connected on start and disconnected on stop, with a second disconnect in onDestroy.
        mLocationManager.connect();
    }

    @Override
    public void onStop() {
        mLocationManager.disconnect();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mLocationManager.disconnect();
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_pharmacy, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Handler for the location button. The forced flag makes gpsFound or noGpsFound end
     * search-near mode, and makes a denied permission show a toast.
     */
    void localisationButton() {
        showLoadingAnimation(true);
        forcedLocationUpdate = true;
        mLocationManager.refresh();
    }

    @Override
    protected void afterViews() {
        super.afterViews();

        initLocationManager();

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // The listener supplies the next page number. restartSearch resets its state, so numbering
        // starts again from page 0.
        mScrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadPharmacies(page);
            }
        };

        mRecyclerView.addOnScrollListener(mScrollListener);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // set checked by default
        cbxLoadAll.setChecked(true);

        // Handles both the keyboard's search action and a hardware Enter key; event may be null
        // for keyboard actions. Returning true consumes the key, and any other action falls
        // through with false.
        txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    Context context = getContext();
                    if (context != null) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            // Hides the soft keyboard before searching so the results are not
                            // covered.
                            imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);
                        }
                    }

                    restartSearch();
                    return true;
                }
                return false;
            }
        });

        // The watcher calls runSearchTask as the text changes. Its getSearchText is also what
        // loadPharmacies compares against to drop stale results.
        mSearchTextWatcher = new SearchTextWatcher(txtSearch, mRecyclerView, getActivity()) {
            @Override
            public void runSearchTask() {
                restartSearch();
            }
        };

        mSearchNearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays set until a forced location update clears it in gpsFound or noGpsFound.
                mUseSearchNearAddress = true;
                restartSearch();
            }
        });

        // Attached after setChecked(true) above, so the default state does not trigger a search on
        // its own.
        cbxLoadAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                restartSearch();
            }
        });
    }

    /**
     * Restart searching pharmacies.
     */
    void restartSearch() {
        // Only the pharmacies list is cleared here. Favorites are cleared when page 0 arrives in
        // onLoadSuccess.
        mPharmacies.clear();
        mAdapter.notifyDataSetChanged();

        // Resetting the scroll listener lets endless loading resume after a previous empty page
        // set canLoadMore to false.
        mScrollListener.resetState();
        showLoadingAnimation(true);
        loadPharmacies(0);
    }

    private void showLoadingAnimation(boolean show) {
        // Views may not be bound yet or may be gone, so every view helper checks for null.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(show);
            mSwipeRefreshLayout.setEnabled(show);
        }
    }

    /**
     * Loads pharmacies of the given page.
     *
     * @param page - the page
     */
    void loadPharmacies(int page) {
        // Without a bound search field there is nothing to load, and the spinner is left as it is.
        if (txtSearch == null) {
            return;
        }

        String search = null;
        if (txtSearch.getText() != null) {
            search = txtSearch.getText().toString();
        }

        Double latitude = mDataAccessHandler.getLatitude();
        Double longitude = mDataAccessHandler.getLongitude();
        // In search-near mode the address coordinates replace the stored location, and the text
        // filter is dropped.
        if (mUseSearchNearAddress && mSearchNearAddress != null) {
            latitude = mSearchNearAddress.getLatitude();
            longitude = mSearchNearAddress.getLongitude();
            search = null; // search text is not used when searching near an address
        }

        try {
            //noinspection ConstantConditions
            PharmacyWrapper pharmacyWrapper = mDataAccessHandler.getPharmacies(page, PAGE_SIZE, !cbxLoadAll.isChecked(), latitude, longitude, search);
            // A result is applied only if it was loaded without text or for the text the watcher
            // currently holds. For example, a page loaded for "Wien" is discarded if the field now
            // reads "Wiener".
            if (search == null || search.equals(mSearchTextWatcher.getSearchText())) {
                onLoadSuccess(page, pharmacyWrapper);
            }
        } catch (SQLException | RestClientException e) {
            // Errors from an outdated query are dropped by the same check, so they are neither
            // logged nor shown.
            if (search == null || search.equals(mSearchTextWatcher.getSearchText())) {
                Log.e(LOG_TAG, "Error while loading pharmacies list", e);
                onLoadError(e);
            }
        }
    }

    /**
     * Called after a pharmacies page was successfully loaded.
     *
     * @param page            - the page
     * @param pharmacyWrapper - the pharmacy wrapper
     */
    void onLoadSuccess(int page, PharmacyWrapper pharmacyWrapper) {
        Timber.tag(LOG_TAG).d("Successfully loaded page %d", page);

        // A first page replaces everything, so both lists start empty before the counts below are
        // taken.
        if (page == 0) {
            mFavorites.clear();
            mPharmacies.clear();
            mAdapter.notifyDataSetChanged();
        }
        showLoadingAnimation(false);

        final List<Pharmacy> loadedFavorites = pharmacyWrapper.getFavorites();

        // load favorites
        final int favItemCount = mFavorites.size();
        // favDiff is the new favorite count minus the old one. For example, on page 0 the old
        // count is 0, so 3 loaded favorites insert rows 1 to 3 below the header at row 0.
        final int favDiff = loadedFavorites.size() - favItemCount;

        mFavorites.clear();
        mFavorites.addAll(loadedFavorites);

        if (favDiff > 0) {
            mAdapter.notifyItemRangeInserted(favItemCount + 1, favDiff); // + 1 is used to account for the header
        } else if (favDiff < 0) {
            // Removes the surplus rows at the end of the old favorites. For example, going from 5
            // favorites to 3 gives favDiff -2, so 2 rows are removed starting at 5+1-2 = 4.
            mAdapter.notifyItemRangeRemoved(favItemCount + 1 - Math.abs(favDiff), Math.abs(favDiff));
        }

        // The header and every favorite row are marked changed so they are rebound with the new
        // data.
        mAdapter.notifyItemRangeChanged(0, loadedFavorites.size() + 1);

        // load pharmacies
        final List<Pharmacy> loadedPharmacies = pharmacyWrapper.getPharmacies();

        if (loadedPharmacies.isEmpty()) {
            // An empty page stops endless loading until the next restartSearch.
            mScrollListener.setCanLoadMore(false);

            // Only when nothing has been loaded at all is the empty text shown and the search text
            // geocoded to offer a nearby search.
            if (mPharmacies.isEmpty()) {
                    showEmptyText(true);
                    startReverseGeocoding();
            }
        } else {
            showEmptyText(false);
            showSearchNearby(false);

            final int length = mPharmacies.size();
            // diff compares the size of this page with the number of rows already held. For
            // example, on page 0 after a clear, 15 loaded pharmacies give diff 15, inserted right
            // after the two section headers and the favorites.
            final int diff = loadedPharmacies.size() - length;

            mPharmacies.addAll(loadedPharmacies);

            if (diff > 0) {
                mAdapter.notifyItemRangeInserted(mFavorites.size() + 1 + 1, diff); // + 1 for each section header
            } else if (diff < 0) {
                mAdapter.notifyItemRangeRemoved(mFavorites.size() + 1 + 1 + length - Math.abs(diff), Math.abs(diff));
            }

            // highest is one past the last pharmacy row and lowest is the first row of this page.
            // For example, with 3 favorites, 15 rows already held and 15 new ones, highest is
            // 3+2+30 = 35 and rows 20 to 34 are marked changed.
            int highest = mFavorites.size() + 1 + 1 + mPharmacies.size();
            int lowest = highest - loadedPharmacies.size();
            mAdapter.notifyItemRangeChanged(lowest, loadedPharmacies.size());
        }

        // Runs after the adapter notifications above, so the list may shrink after they were sent.
        removeDuplicates();
    }

    private void removeDuplicates() {
        // remove duplicates
        List<Pharmacy> uniques = CollectionsKt.distinctBy(mPharmacies, new Function1<Pharmacy, Object>() {
            @Override
            public Object invoke(Pharmacy pharmacy) {
                return pharmacy.getId();
            }
        });
        mPharmacies.clear();
        mPharmacies.addAll(uniques);
    }

    /**
     * Called if an error occurs while loading pharmacies.
     *
     * @param e - the error
     */
    void onLoadError(Exception e) {
        // The spinner stops and a snackbar reports the error. The scroll listener is told the page
        // failed, so that page can be requested again.
        showLoadingAnimation(false);
        ErrorHandler.showSnackbar(e, this);
        mScrollListener.onPageLoadFailed();

        // The empty text appears only if no pharmacies were loaded before the error; otherwise the
        // existing rows stay visible.
        if (mPharmacies.isEmpty()) {
            showEmptyText(true);
        }
    }

    /**
     * Starts reverse geocoding the search text.
     */
    void startReverseGeocoding() {
        // Runs only when a page came back empty with no rows held. Blank or whitespace-only text
        // is skipped below.
        if (txtSearch == null) {
            return;
        }

        String searchtext = null;
        if (txtSearch.getText() != null) {
            searchtext = txtSearch.getText().toString().trim();
        }

        if (!TextUtils.isEmpty(searchtext)) {
            Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
            try {
                // The country name is appended to steer the lookup, and up to 10 candidates are
                // requested.
                List<Address> addresses = geocoder.getFromLocationName(searchtext + ", Austria", 10);
                if (addresses.size() > 0) {
                    Address a = addresses.get(0);
                    // Stops at the first candidate with country code AT. If there is none, a ends
                    // as the last candidate and fails the check below.
                    for (int i = 0; i < addresses.size(); i++) {
                        a = addresses.get(i);
                        if (a.getCountryCode() != null && a.getCountryCode().equalsIgnoreCase("AT")) {
                            break;
                        }
                    }

                    // An address is stored and the button shown only if it is Austrian and has
                    // both coordinates. Otherwise any earlier mSearchNearAddress is kept.
                    if (a.getCountryCode() != null && a.getCountryCode().equalsIgnoreCase("AT"))
                        if (a.hasLatitude() && a.hasLongitude()) {
                            showSearchNearby(true);
                            mSearchNearAddress = a;
                        }
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, "Error while reverse geocoding pharmacy search input.", e);
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onActiveProfileChanged(Profile profile) {
        Context context = getContext();
        if (context != null) {
            // The profile's colour is a resource id, resolved through the context, so the call is
            // skipped while the fragment is detached.
            vgpSearch.setBackgroundColor(ContextCompat.getColor(context, profile.getColor().getColor()));
        }
    }

    private void startPharmacyDetails(Pharmacy pharmacy) {
        // Opens the pharmacy detail screen, passing only the pharmacy id.
        PharmacyActivity_.intent(getActivity()).mPharmacyId(pharmacy.getId()).start();
    }

    private void showEmptyText(boolean show) {
        if (mSwipeRefreshLayout != null) {
            // The list and the empty text are shown exclusively: one is visible whenever the other
            // is gone.
            mSwipeRefreshLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        }
        if (mEmptyText != null) {
            mEmptyText.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void showSearchNearby(boolean show) {
        if (mSwipeRefreshLayout != null) {
            // Showing the button hides the list. showSearchNearby(false) after a non-empty page
            // brings the list back.
            mSwipeRefreshLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        }
        if (mSearchNearButton != null) {
            mSearchNearButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void addToFavorites(Pharmacy pharmacy) {
        try {
            // A favorite is a pharmacy row in the local database. A failed write is only logged,
            // and the search is restarted anyway.
            mDatabase.createOrUpdatePharmacy(pharmacy);
        } catch (SQLException e) {
            Log.e(LOG_TAG, "Could not add pharmacy to favorites.", e);
        }
        restartSearch();
    }

    private void removeFromFavorites(Pharmacy pharmacy) {
        try {
            // Deleting the database row removes the favorite. A failure is only logged before the
            // list reloads.
            mDatabase.deletePharmacy(pharmacy);
        } catch (SQLException e) {
            Log.e(LOG_TAG, "Could not remove pharmacy from favorites.", e);
        }
        restartSearch();
    }

    /**
     * Adapter for all pharmacies.
     */
    private class PharmaciesAdapter extends SectionAdapter<ViewWrapper> {

        /** Viewtype for pharmacy items. */
        private static final int VIEWTYPE_PHARMACY = 1;

        /**
         * With favorites there are two sections: section 0 holds the favorites and section 1 holds
         * all pharmacies. Without favorites, section 0 holds all pharmacies.
         */
        @Override
        public int getSectionCount() {
            return hasFavorites() ? 2 : 1;
        }

        @Override
        public int getItemCount(int section) {
            // For example, with 2 favorites section 0 reports 2 rows and section 1 reports
            // mPharmacies.size(). With none, section 0 reports mPharmacies.size().
            return section == 0 && hasFavorites() ? mFavorites.size() : mPharmacies.size();
        }

        @Override
        public void onBindHeaderViewHolder(ViewWrapper holder, int section) {
            BaseSectionHeaderCell cell = (BaseSectionHeaderCell) holder.getView();
            String title = null;

            if (section == 0 && hasFavorites()) {
                title = getString(R.string.pharmaciessearch_section_favorites);
            } else if (section == 1 || section == 0) {
                title = getString(R.string.pharmaciessearch_section_all);
            }

            cell.bind(title);
            final Profile profile = getProfile();
            if (profile != null) {
                // The header title takes the active profile's colour when a profile is set.
                cell.setTitleColor(profile.getColor().getColor());
            }
        }

        @Override
        public void onBindViewHolder(ViewWrapper holder, int section, int relativePosition, int absolutePosition) {
            PharmacyCell pharmacyCell = (PharmacyCell) holder.getView();
            // relativePosition indexes the list that belongs to the section, while
            // absolutePosition counts headers as well.
            final Pharmacy pharmacy = (section == 0 && hasFavorites() ? mFavorites : mPharmacies).get(relativePosition);
            final boolean isFavorite = section == 0 && hasFavorites();
            if (pharmacy != null) {
                pharmacyCell.bind(pharmacy, isFavorite, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checking a row in the all section saves it as a favorite, and unchecking
                        // a favorite deletes it. Both calls restart the search before the row is
                        // removed from its list.
                        if (isChecked) {
                            addToFavorites(pharmacy);
                            mPharmacies.remove(relativePosition);
                        } else {
                            removeFromFavorites(pharmacy);
                            mFavorites.remove(relativePosition);
                        }
                        // absolutePosition, the adapter row including headers, is what the removal
                        // notification uses.
                        mAdapter.notifyItemRemoved(absolutePosition);
                    }
                });
                pharmacyCell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPharmacyDetails(pharmacy);
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int section, int positionInSection) {
            // Every item row uses one view type. Header rows use
            // SectionAdapter.VIEWTYPE_SECTION_HEADER, handled in onCreateViewHolder.
            return VIEWTYPE_PHARMACY;
        }

        @Override
        public ViewWrapper onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case VIEWTYPE_PHARMACY:
                    return new ViewWrapper<>(PharmacyCell_.build(getContext()));
                case SectionAdapter.VIEWTYPE_SECTION_HEADER: // section header
                    return new ViewWrapper<>(BaseSectionHeaderCell_.build(getContext()));
                default:
                    // Any view type other than a pharmacy row or a section header throws.
                    throw new IllegalArgumentException(String.format("Missing implementation for viewtype '%d'.", viewType));
            }
        }

        private boolean hasFavorites() {
            // Whether the favorites list is empty decides the section count and the mapping of
            // sections to lists.
            return !mFavorites.isEmpty();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_LOCATION_PERMISSION:
                // A single denied permission is enough to fall back. If every permission was
                // granted, nothing more happens here.
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        if (forcedLocationUpdate) {
                            forcedLocationUpdate = false;
                            Toast.makeText(getActivity(), R.string.alert_aposearch_gps_not_authorized_msg, Toast.LENGTH_LONG).show();
                        }

                        // Reuses the location manager's no-fix handling to clear the coordinates
                        // and stop the spinner. Because forcedLocationUpdate is already false at
                        // this point, search-near mode is not reset.
                        mLocationManager.noGpsFound();
                        return;
                    }
                }
                break;
            default:
                break;
        }
    }
}
