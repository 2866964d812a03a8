/*
 * Shows a searchable list of vaccines and reports the picked one to the host through
 * VaccineSelectionListener. Each search runs on a background thread against the repository. Its
 * result is applied only if its term still equals the current search text, so a slow earlier
 * answer cannot overwrite a newer one. An empty result or a 404 shows a fallback message with a
 * button that opens a name input dialog. The entered name becomes a temporary vaccine, the disease
 * group picker starts, and the group it returns is attached before the vaccine goes to the
 * listener.
 */
package at.or.wellarel.gui.vaccinationrecord.vaccines;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.business.ErrorHandler;
import at.or.wellarel.data.VaccineRepository;
import at.or.wellarel.data.entities.DiseaseGroup;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.Vaccine;
import at.or.wellarel.gui.base.ProfileAwareFragment;
import at.or.wellarel.gui.common.SearchEditText;
import at.or.wellarel.gui.common.SearchTextWatcher;
import at.or.wellarel.gui.common.cells.BaseTextCell;
import at.or.wellarel.gui.common.cells.BaseTextCell_;
import at.or.wellarel.gui.common.dialogs.TextInputDialog;
import at.or.wellarel.gui.common.recyclerview.RecyclerViewAdapterBase;
import at.or.wellarel.gui.common.recyclerview.ViewWrapper;
import at.or.wellarel.gui.vaccinationrecord.diseases.DiseaseGroupsActivity_;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;
import at.or.wellarel.util.Log;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.web.client.RestClientException;

import retrofit2.HttpException;

/**
 * Fragment that lists the vaccines to select from. A new vaccine can also be created from here.
 */
@EFragment(R.layout.fragment_vaccines)
public class VaccinesFragment extends ProfileAwareFragment implements TextInputDialog.TextInputDialogListener {

    private static final String LOG_TAG = "VaccinesFragment";

    /**
     * Request code that onActivityResult matches for the disease group picker.
     */
    private static final int RC_DISEASE = 1;

    /**
     * Tag of the manual entry dialog. onTextInputDialogComplete acts only on results that carry
     * this tag.
     */
    private static final String FRAGMENT_TAG = "CreateVaccineFragment";

    @ViewById(R.id.fragment_vaccines_swiperefresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @ViewById(R.id.fragment_vaccines_recyclerview)
    RecyclerView mRecyclerView;

    @ViewById(R.id.fragment_vaccines_search_container)
    ViewGroup vgpSearch;

    @ViewById(R.id.fragment_vaccines_search)
    SearchEditText txtSearch;

    @ViewById(R.id.fragment_vaccines_fallback)
    TextView txtFallback;

    @ViewById(R.id.fragment_vaccines_fallback_button)
    Button btnFallback;

    private VaccinesAdapter mAdapter;

    /**
     * Backing list of the adapter. Only onSearchSuccess replaces its contents, on the UI thread,
     * and each replacement is followed by notifyDataSetChanged.
     */
    private final List<Vaccine> mVaccines = new ArrayList<>();

    SearchTextWatcher mSearchTextWatcher;

    @Inject
    VaccineRepository vaccineRepository;

    /**
     * Set only when the host context implements the interface, and cleared on detach, so
     * selections after detach are dropped.
     */
    VaccineSelectionListener mListener;

    @Inject
    protected Tracker tracker;

    /**
     * Holds the manually named vaccine during the trip to the disease group picker. Each new
     * dialog entry overwrites it.
     */
    Vaccine mCreatedVaccine;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens in onCreate, which runs before the view exists, so vaccineRepository
        // and tracker are set before afterViews starts the first search.
        ApoAppApplication.getInstance(requireContext()).appComponent
                .activityComponent(new ActivityModule(this))
                .inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.sendScreen(R.string.ga_keyword_vaccinations_choose_vaccine);
        setTitle(R.string.vaccines_title);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof VaccineSelectionListener) {
            mListener = (VaccineSelectionListener) context;
        }
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    @Override
    protected void onActiveProfileChanged(@NonNull Profile profile) {
        // The search bar takes the profile's colour, so it follows each profile switch.
        vgpSearch.setBackgroundColor(ContextCompat.getColor(getContext(), profile.getColor().getColor()));
    }

    @Override
    @AfterViews
    protected void afterViews() {
        super.afterViews();
        mAdapter = new VaccinesAdapter();

        LinearLayoutManager lManager = new LinearLayoutManager(getContext());
        // The divider uses the layout manager's orientation, which is vertical by default.
        DividerItemDecoration dItemDecor = new DividerItemDecoration(getContext(), lManager.getOrientation());
        dItemDecor.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.recyclerview_divider));
        mRecyclerView.addItemDecoration(dItemDecor);

        mRecyclerView.setLayoutManager(lManager);
        mRecyclerView.setAdapter(mAdapter);

        // Set up before the first search, whose result is checked against its text.
        mSearchTextWatcher = new SearchTextWatcher(txtSearch, mRecyclerView, getContext()) {
            @Override
            public void runSearchTask() {
                // The term is read here and passed along, so the staleness check in searchVaccines
                // compares against this exact string.
                String latestSearchTerm = getSearchText();

                showWaitingAnimation(true);
                searchVaccines(latestSearchTerm);
            }
        };

        // The first load passes null, which searchVaccines turns into an empty term. That result
        // is applied only while getSearchText still equals the empty string.
        showWaitingAnimation(true);
        searchVaccines(null);
    }

    private void showWaitingAnimation(boolean doAnimate) {
        // Enabled and refreshing are toggled together, so the pull gesture is only available while
        // a search is running.
        mSwipeRefreshLayout.setEnabled(doAnimate);
        mSwipeRefreshLayout.setRefreshing(doAnimate);
    }

    @Background
    protected void searchVaccines(String searchString) {
        // Turning null into "" lets the equals checks below run without a null receiver.
        if (searchString == null) {
            searchString = "";
        }
        try {
            // A null list is treated in onSearchSuccess the same way as an empty one.
            @Nullable List<Vaccine> vaccines = vaccineRepository.getVaccinesBlocking(searchString);
            // Update adapter only if our last sent items are still actual
            if (searchString.equals(mSearchTextWatcher.getSearchText())) {
                onSearchSuccess(vaccines);
            }
        } catch (HttpException httpEx) {
            // Update adapter only if our last sent items are still actual
            if (searchString.equals(mSearchTextWatcher.getSearchText())) {
                // A 404 means no vaccine matched, so it is shown as an empty list with the option
                // to add one by hand. Any other HTTP error for the current term is shown as an error.
                // For a term that is no longer current it is dropped.
                if (httpEx.code() == 404) {
                    // vaccine not found, so update adapter with empty result & handle the empty list
                    Log.w(LOG_TAG, "No vaccines found for search term.", httpEx);
                    // mSwipeRefreshLayout.setRefreshing() has to be called from the UI thread
                    this.onSearchSuccess(null);

                } else {
                    Log.e(LOG_TAG, "Error while loading vaccines.", httpEx);
                    onSearchError(httpEx);
                }
            }

        } catch (RestClientException ex) {
            // Same staleness rule as above. Unlike the HTTP path, this one also shows a snackbar.
            // Other unchecked exceptions are not caught here and reach the background task's
            // handler.
            if (searchString.equals(mSearchTextWatcher.getSearchText())) {
                Log.e(LOG_TAG, "Error while loading vaccines.", ex);
                onSearchError(ex);
                ErrorHandler.showSnackbar(ex, this);
            }
        }
    }

    @UiThread
    protected void onSearchSuccess(@Nullable List<Vaccine> vaccines) {
        // The list is cleared first, so a null or empty result leaves the adapter with no rows.
        mVaccines.clear();
        if (vaccines != null && !vaccines.isEmpty()) {
            mVaccines.addAll(vaccines);
            // A null message hides the fallback and shows the list again.
            showFallback(null);
        } else {
            // vaccine not found, so handle the empty list
            showFallback(getString(R.string.vaccines_fallback_empty),
                    getString(R.string.vaccines_vaccine_not_in_list),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showDialogVaccine();
                        }
                    });
        }
        showWaitingAnimation(false);
        mAdapter.notifyDataSetChanged();
    }

    @UiThread
    protected void onSearchError(Exception ex) {
        // mVaccines is not cleared, so earlier rows remain behind the message. If the parsed
        // message is null, the fallback hides and those rows show.
        showWaitingAnimation(false);
        mAdapter.notifyDataSetChanged();
        showFallback(ErrorHandler.parseException(ex, getContext()).getMessage());
    }

    private void showFallback(String message) {
        showFallback(message, null, null);
    }

    /**
     * The button is shown only when both its text and its listener are given. A non-null message
     * replaces the list with the message, and null swaps back. For example, showFallback(msg)
     * shows the message with no button.
     */
    private void showFallback(String message, String buttonText, View.OnClickListener buttonOnClick) {

        txtFallback.setText(message);

        btnFallback.setText(buttonText);
        btnFallback.setOnClickListener(buttonOnClick);
        if (buttonText != null && buttonOnClick != null) {
            btnFallback.setVisibility(View.VISIBLE);
        } else {
            btnFallback.setVisibility(View.GONE);
        }

        if (message != null) {
            txtFallback.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
        } else {
            txtFallback.setVisibility(View.GONE);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showDialogVaccine() {
        // The dialog is shown under FRAGMENT_TAG, the tag that onTextInputDialogComplete checks.
        TextInputDialog.newInstance(
                getString(R.string.vaccines_dialog_add_manually_title),
                getString(R.string.vaccines_dialog_add_manually_msg),
                getString(R.string.vaccines_dialog_add_manually_hint))
                .show(getChildFragmentManager(), FRAGMENT_TAG);
    }

    @Override
    public void onTextInputDialogComplete(String newValue, String tag) {
        if (tag != null && tag.equals(FRAGMENT_TAG)) {
            // A null or empty name is ignored and nothing is created.
            if (!TextUtils.isEmpty(newValue)) {
                // create an temporary vaccine
                mCreatedVaccine = new Vaccine(newValue);

                // now navigate to disease screen
                DiseaseGroupsActivity_.intent(this).startForResult(RC_DISEASE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_DISEASE && resultCode == Activity.RESULT_OK) {
            // getSerializableExtra gives null when the extra is absent, and that null group is
            // then set on the vaccine.
            DiseaseGroup diseaseGroup = (DiseaseGroup) data.getSerializableExtra("at.or.wellarel.SelectedDisease");
            // Only a vaccine named through the dialog is completed here.
            if (mCreatedVaccine != null) {
                mCreatedVaccine.setDiseaseGroup(diseaseGroup);
                if (mListener != null) {
                    mListener.onVaccineSelected(mCreatedVaccine);
                }
            }
        }
    }

    // ================================================================================
    // Private classes
    // ================================================================================

    private class VaccinesAdapter extends RecyclerViewAdapterBase<BaseTextCell> {

        @Override
        protected BaseTextCell onCreateItemView(ViewGroup parent, int viewType) {
            return BaseTextCell_.build(getContext());
        }

        @Override
        public void onBindViewHolder(ViewWrapper<BaseTextCell> holder, int position) {
            BaseTextCell cellView = holder.getView();
            // Positions index mVaccines directly, so the list must not change without
            // notifyDataSetChanged following.
            final Vaccine vaccine = mVaccines.get(position);
            cellView.bind(vaccine.getName());
            cellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After detach the listener is null and the click is ignored.
                    if (mListener != null) {
                        mListener.onVaccineSelected(vaccine);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mVaccines.size();
        }
    }

    /**
     * The host context is cast to this interface in onAttach.
     */
    public interface VaccineSelectionListener {
        void onVaccineSelected(Vaccine vaccine);
    }

}
