/*
 * Loads the active profile's vaccinations from the database and shows them in a sectioned
 * RecyclerView, leaving grouping and cell binding to subclasses. Every refresh goes through
 * updateData: queryDataFromDatabase fills mVaccinations, the subclass's sortData rebuilds its own
 * sections from that list, and the inner adapter reads section counts, item counts and bindings
 * back through the abstract methods. Refreshes happen on resume, on profile change and after the
 * add/edit screen reports success through onActivityResult. Outcome messages appear as snackbars
 * anchored to the layout root, and they only show while the fragment has a view.
 */
package at.or.wellarel.gui.vaccinationrecord.vaccinations;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.or.wellarel.R;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.Vaccination;
import at.or.wellarel.gui.NotificationHandler;
import at.or.wellarel.gui.base.ProfileAwareFragment;
import at.or.wellarel.gui.common.cells.BaseSectionHeaderCell;
import at.or.wellarel.gui.common.cells.BaseSectionHeaderCell_;
import at.or.wellarel.gui.common.recyclerview.ViewWrapper;
import at.or.wellarel.gui.dashboard.SectionAdapter;
import at.or.wellarel.gui.vaccinationrecord.reminders.detail.VaccinationReminderActivity;
import at.or.wellarel.gui.vaccinationrecord.vaccinations.detail.VaccinationActivity;
import at.or.wellarel.gui.vaccinationrecord.vaccinations.detail.VaccinationActivity_;
import at.or.wellarel.util.Log;
import at.or.wellarel.util.ProfileUtil;

import com.google.android.material.snackbar.Snackbar;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Manages views and logic for the list of vaccinations.
 * Subclasses must provide content for the list.
 */
public abstract class VaccinationsFragment<T extends RecyclerView.ViewHolder> extends ProfileAwareFragment implements NotificationHandler {

    private final static String LOG_TAG = VaccinationsFragment.class.getSimpleName();

    /**
     * Request codes tell onActivityResult which screen returned. RC_VACCINATION covers adding,
     * editing and the per-disease screen opened by a subclass.
     */
    static final protected int RC_VACCINATION = 1;
    static final protected int RC_VACCINATION_REMINDER = 2;

    /**
     * Set in onCreate from the application context, so the manager is not bound to the hosting
     * activity. The default queryDataFromDatabase reads through it.
     */
    public DatabaseManager mDatabase;

    /**
     * Enabled by default, specifies whether sendScreen() should be called onResume.
     */
    protected boolean mAutoTrackingEnabled = true;

    /**
     * Both views are assigned in onCreateView. showEmptyView dereferences them, so updateData
     * needs the view to exist.
     */
    private RecyclerView mRecyclerView;
    private TextView txtEmpty;

    /**
     * Created with the fragment, so the adapter object stays the same across view recreation and
     * onCreateView only attaches it.
     */
    private VaccinationsAdapter mAdapter = new VaccinationsAdapter();
    /**
     * Holds the result of the last successful query. The same list instance is handed to sortData,
     * so a subclass that sorts in place reorders this field.
     */
    private List<Vaccination> mVaccinations = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu is not invoked and the add action
        // never appears.
        setHasOptionsMenu(true);
        mDatabase = DatabaseManager.getInstance(getContext().getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();

        // update view
        if (getProfile() != null) {
            // Reloading on every resume picks up changes made on other screens. Nothing is loaded
            // while no profile is set.
            updateData(getProfile());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_vaccinations, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Starting the detail screen without a vaccination id opens it for a new entry.
            // openVaccinationDetailScreen passes an id to edit an existing one, and both report
            // back under RC_VACCINATION.
            case R.id.menu_vaccinations_add:
                VaccinationActivity_.intent(this).startForResult(RC_VACCINATION);
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vaccinations, container, false);
        mRecyclerView = view.findViewById(R.id.fragment_vaccinations_recyclerview);
        txtEmpty = view.findViewById(R.id.fragment_vaccinations_fallback_empty);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

    /**
     * Profile switches rebuild the list for the new profile right away.
     */
    @Override
    protected void onActiveProfileChanged(Profile profile) {
        updateData(profile);
    }

    /**
     * Overridable hook. By default it returns every vaccination the database holds for the
     * profile. An SQLException propagates to updateData.
     */
    protected List<Vaccination> queryDataFromDatabase(Profile profile) throws SQLException {
        return mDatabase.queryVaccinations(profile);
    }

    //region data handling
    private void updateData(Profile profile) {
        // The query runs before the list is cleared. If it throws, mVaccinations, the sections and
        // the adapter keep their previous content and only an error snackbar is shown.
        try {
            List<Vaccination> vaccinations = queryDataFromDatabase(profile);

            // Clearing and refilling keeps the same list instance instead of replacing it.
            mVaccinations.clear();
            mVaccinations.addAll(vaccinations);

            // sortData must finish rebuilding the subclass's section data before the adapter is
            // told to re-read it on the next line.
            sortData(mVaccinations);

            mAdapter.notifyDataSetChanged();

            // The empty text replaces the list whenever the adapter reports zero items, for
            // example when a subclass's getSectionCount returns 0.
            showEmptyView(mAdapter.getItemCount() == 0);

        } catch (SQLException e) {
            Log.e(LOG_TAG, "Could not load vaccinations from database.", e);
            showSnackbarNotification(getString(R.string.vaccination_record_loading_error));
        }
    }

    /**
     * Exactly one of the two views is visible at a time.
     */
    private void showEmptyView(boolean show) {
        txtEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Subclasses sort and group the vaccination data into their own section structure.
     */
    protected abstract void sortData(List<Vaccination> vaccinations);
    //endregion

    //region presentation
    protected abstract int getSectionCount();

    protected abstract int getItemCount(int section);

    protected abstract T createViewHolder(ViewGroup parent);

    protected abstract void bindViewHolder(T holder, int section, int position);

    protected abstract void bindViewHolderHeader(ViewWrapper<BaseSectionHeaderCell> holder, int section);

    //endregion

    //region navigation
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed returns are ignored, so no data is read from them.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case RC_VACCINATION:
                // The child screen reports its outcome as a serialized enum under this key. The id
                // extra falls back to -1 when absent.
                VaccinationActivity.VaccinationResult vaccinationResult =
                        (VaccinationActivity.VaccinationResult) data.getSerializableExtra("at.or.wellarel.Result");

                int vaccinationId = data.getIntExtra("at.or.wellarel.VaccinationId", -1);

                switch (vaccinationResult) {
                    case CREATED:
                        onVaccinationCreated(vaccinationId);
                        break;
                    // Besides refreshing, this outcome sends a profile-changed broadcast so other
                    // screens of the profile can update.
                    case CREATED_WITH_REMINDER:
                        onVaccinationWithReminderCreated(vaccinationId);
                        if (getProfile() != null) {
                            ProfileUtil.sendProfileChangedBroadcast(requireContext(), getProfile());
                        }
                        break;

                    case UPDATED:
                        onVaccinationUpdated();
                        break;
                    case SAVE_ERROR:
                        onVaccinationSaveError();
                        break;
                    case DELETE_SUCCESS:
                        onVaccinationDeleteSuccess();
                        break;

                }
                break;

            case RC_VACCINATION_REMINDER:
                VaccinationReminderActivity.VaccinationReminderResult result =
                        (VaccinationReminderActivity.VaccinationReminderResult) data.getSerializableExtra("at.or.wellarel.Result");

                // Only SAVE_SUCCESS is acted on. It notifies local listeners that a reminder was
                // created and confirms the save with a snackbar; any other value does nothing.
                switch (result) {
                    case SAVE_SUCCESS:
                        LocalBroadcastManager.getInstance(getContext()).
                                sendBroadcast(new Intent("at.or.wellarel.VaccinationReminderCreated"));

                        showSnackbarNotification(getString(R.string.vaccinationreminders_save_success));
                }
                break;
        }
    }

    /**
     * Is called after a vaccination was successfully saved.
     */
    private void onVaccinationCreated(int id) {
        // The snackbar needs the root view of this fragment's layout. Without a view, for example
        // after the view was destroyed, the message is skipped but the data is still reloaded.
        View root = null;
        if (getView() != null) {
            root = getView().findViewById(R.id.fragment_vaccinations_root);
        }

        if (root != null) {
            Snackbar.make(root, R.string.vaccinations_save_created, Snackbar.LENGTH_SHORT).show();
        }

        if (getProfile() != null) {
            updateData(getProfile());
        }
    }

    private void onVaccinationWithReminderCreated(int id) {
        View root = null;
        if (getView() != null) {
            root = getView().findViewById(R.id.fragment_vaccinations_root);
        }

        if (root != null) {
            Snackbar.make(root, R.string.vaccinations_and_reminder_save_created, Snackbar.LENGTH_SHORT).show();
        }

        if (getProfile() != null) {
            updateData(getProfile());
        }
    }

    /**
     * Is called after an vaccination was successfully updated.
     */
    private void onVaccinationUpdated() {
        showSnackbarNotification(getString(R.string.vaccinations_save_updated));

        if (getProfile() != null) {
            updateData(getProfile());
        }
    }

    private void onVaccinationSaveError() {
        showSnackbarNotification(getString(R.string.vaccinations_save_error));
    }

    /**
     * Is called after an vaccination was successfully deleted.
     */
    private void onVaccinationDeleteSuccess() {
        showSnackbarNotification(getString(R.string.vaccinations_delete_success));

        if (getProfile() != null) {
            updateData(getProfile());
        }
    }

    /**
     * Opens the detail screen for an existing vaccination by its id. Its result returns to
     * onActivityResult under RC_VACCINATION.
     */
    protected void openVaccinationDetailScreen(Vaccination vaccination) {
        VaccinationActivity_.intent(this).mVaccinationId(vaccination.getId()).startForResult(RC_VACCINATION);
    }
    //endregion

    //region notifications
    @Override
    public void showSnackbarNotification(String text) {
        // Silently does nothing when the fragment has no view or the layout lacks the root id.
        View root = null;
        if (getView() != null) {
            root = getView().findViewById(R.id.fragment_vaccinations_root);
        }

        if (root != null) {
            Snackbar.make(root, text, Snackbar.LENGTH_SHORT).show();
        }
    }

    // no implementations
    @Override
    public void showToastNotification(String text, String context) {
    }

    @Override
    public void showDialogNotification(String title, String text) {
    }

    //endregion

    /**
     * Adapter that delegates sections and cells to the enclosing {@link VaccinationsFragment}.
     * Needs to be an inner class to stay connected with its enclosing instance.
     */
    private class VaccinationsAdapter extends SectionAdapter {

        /**
         * All rows except section headers share this one view type, so each subclass's
         * createViewHolder builds every cell.
         */
        private static final int VIEWTYPE_CELL_VACCINATION = 1;

        @Override
        public int getSectionCount() {
            return VaccinationsFragment.this.getSectionCount();
        }

        @Override
        public int getItemCount(int section) {
            return VaccinationsFragment.this.getItemCount(section);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
            // The check guards the cast. Subclasses' cells are ViewWrappers too, but only header
            // rows reach this method.
            if (holder instanceof ViewWrapper) {  // header view holder
                VaccinationsFragment.this.bindViewHolderHeader((ViewWrapper<BaseSectionHeaderCell>) holder, section);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int section, int position, int viewType) {
            // Holders for this view type come from createViewHolder, so the cast to T matches what
            // the subclass created.
            VaccinationsFragment.this.bindViewHolder((T) holder, section, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // view type 0 is the section header
            if (viewType == SectionAdapter.VIEWTYPE_SECTION_HEADER) {
                // Headers use the common section header cell for every subclass. Their text and
                // colour are set later in bindViewHolderHeader.
                return new ViewWrapper<>(BaseSectionHeaderCell_.build(getContext()));
            } else {
                return VaccinationsFragment.this.createViewHolder(parent);
            }
        }

        @Override
        public int getItemViewType(int section, int position) {
            return VIEWTYPE_CELL_VACCINATION;
        }

    }
}
