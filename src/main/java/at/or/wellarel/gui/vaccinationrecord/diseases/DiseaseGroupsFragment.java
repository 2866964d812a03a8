/*
 * Lets the user search disease groups and pick one, reporting the choice to a host that implements
 * DiseaseGroupSelectionListener. A first search with empty text runs once the views are ready;
 * later searches come from SearchTextWatcher's runSearchTask. A reply is applied only while the
 * watcher's current text still equals the text it was made for, so answers to older queries are
 * dropped. An empty answer or a 404 shows a fallback message with a button for typing a disease by
 * hand. That input is wrapped into a new group and sent to the listener.
 */
package at.or.wellarel.gui.vaccinationrecord.diseases;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.business.ErrorHandler;
import at.or.wellarel.data.entities.Disease;
import at.or.wellarel.data.entities.DiseaseGroup;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.webservice.service.BsRESTClient;
import at.or.wellarel.gui.base.ProfileAwareFragment;
import at.or.wellarel.gui.common.SearchEditText;
import at.or.wellarel.gui.common.SearchTextWatcher;
import at.or.wellarel.gui.common.cells.BaseTextCell;
import at.or.wellarel.gui.common.cells.BaseTextCell_;
import at.or.wellarel.gui.common.dialogs.TextInputDialog;
import at.or.wellarel.gui.common.recyclerview.RecyclerViewAdapterBase;
import at.or.wellarel.gui.common.recyclerview.ViewWrapper;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;
import at.or.wellarel.util.Log;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestClientException;

public class DiseaseGroupsFragment extends ProfileAwareFragment implements TextInputDialog.TextInputDialogListener {

    private static final String LOG_TAG = "DiseaseGroupsFragment";

    // fragment tags
    private static final String FRAGMENT_TAG = "CreateDiseaseFragment";

    /**
     * Set in onAttach only when the host implements the interface, and cleared in onDetach. While
     * it is null, taps and manual entries go nowhere.
     */
    DiseaseGroupSelectionListener mListener;

    @Inject
    protected Tracker tracker;

    BsRESTClient mRestClient;

    ViewGroup vgpSearch;

    SearchEditText txtSearch;

    SwipeRefreshLayout mSwipeRefreshLayout;

    RecyclerView mRecyclerView;

    TextView txtFallback;

    Button btnFallback;

    private DiseaseGroupAdapter mAdapter;
    /**
     * Backing list for the adapter; each successful search replaces its whole content.
     */
    private List<DiseaseGroup> mDiseaseGroups = new ArrayList<>();
    private SearchTextWatcher mSearchTextWatcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injects tracker here, before onResume uses it.
        ApoAppApplication appApplication = ApoAppApplication.getInstance(requireContext());
        appApplication.appComponent
                .activityComponent(new ActivityModule(this))
                .inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.sendScreen(R.string.ga_keyword_vaccinations_choose_disease);
        setTitle(R.string.diseases_choose_title);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DiseaseGroupSelectionListener) {
            mListener = (DiseaseGroupSelectionListener) context;
        }
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    @Override
    protected void onActiveProfileChanged(Profile profile) {
        // The profile color value goes through ContextCompat.getColor, so it is treated as a color
        // resource id.
        vgpSearch.setBackgroundColor(ContextCompat.getColor(getContext(), profile.getColor().getColor()));
    }

    @Override
    protected void afterViews() {
        super.afterViews();

        // init adapter
        mAdapter = new DiseaseGroupAdapter();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), layoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.recyclerview_divider));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // setup search edit text (before the first search, whose result is checked against it)
        mSearchTextWatcher = new SearchTextWatcher(txtSearch, mRecyclerView, getContext()) {
            @Override
            public void runSearchTask() {
                String searchText = getSearchText();
                showWaitingAnimation(true);
                searchDiseaseGroups(searchText);
            }
        };

        // show progressbar and start search task
        showWaitingAnimation(true);
        searchDiseaseGroups(null);
    }

    /**
     * Enabled and refreshing are switched together, so the pull gesture is off whenever no load is
     * running.
     */
    private void showWaitingAnimation(boolean status) {
        mSwipeRefreshLayout.setEnabled(status);
        mSwipeRefreshLayout.setRefreshing(status);
    }

    protected void searchDiseaseGroups(String searchText) {
        // A null is turned into an empty string, so the REST call and the staleness checks below
        // always get a string.
        if (searchText == null) {
            searchText = "";
        }

        try {
            List<DiseaseGroup> diseaseGroups = mRestClient.getDiseaseGroups(searchText);
            // For example, the user types "te" and then "tet". If the "te" reply arrives while the
            // watcher already holds "tet", it is discarded, and only the "tet" reply fills the
            // list.
            if (searchText.equals(mSearchTextWatcher.getSearchText())) {
                onSearchSuccess(diseaseGroups);
            }
        } catch (HttpStatusCodeException e) {
            if (searchText.equals(mSearchTextWatcher.getSearchText())) {
                // A 404 means no match and is handled like an empty success, so the manual-entry
                // fallback appears instead of an error.
                if (e.getStatusCode() != null && e.getStatusCode() == HttpStatus.NOT_FOUND) {
                    Log.w(LOG_TAG, "No disease groups found for search term.", e);
                    onSearchSuccess(null);
                } else {
                    Log.e(LOG_TAG, "Error while loading disease groups.", e);
                    onSearchError(e);
                }
            }
        } catch (RestClientException e) {
            if (searchText.equals(mSearchTextWatcher.getSearchText())) {
                Log.e(LOG_TAG, "Error while loading disease groups.", e);
                onSearchError(e);
            }
        }
    }

    void onSearchSuccess(List<DiseaseGroup> diseaseGroups) {
        // Cleared first, so a null or empty result leaves no old rows behind.
        mDiseaseGroups.clear();
        if (diseaseGroups == null || diseaseGroups.isEmpty()) {
            // show text fallback
            showFallback(getString(R.string.diseases_empty_text),
                    getString(R.string.diseases_not_in_list),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialogDiseaseGroup();
                        }
                    });
        } else {
            mDiseaseGroups.addAll(diseaseGroups);
            showFallback(null);
        }
        showWaitingAnimation(false);
        mAdapter.notifyDataSetChanged();
    }

    void onSearchError(Exception error) {
        showWaitingAnimation(false);
        mAdapter.notifyDataSetChanged();
        // The error text comes from ErrorHandler; it is shown without a button, and the list keeps
        // its previous content.
        showFallback(ErrorHandler.parseException(error, getContext()).getMessage());
    }

    private void showFallback(String message) {
        showFallback(message, null, null);
    }

    /**
     * The button is visible only when both a label and a listener are given. A non-null message
     * replaces the list area with the text; null brings the list back. For example, an empty
     * search result passes all three, so the text and button show and the list is hidden, while
     * showFallback(null) hides both and shows the list.
     */
    private void showFallback(String message, String btnText, View.OnClickListener onClickListener) {
        txtFallback.setText(message);
        btnFallback.setText(btnText);
        btnFallback.setOnClickListener(onClickListener);
        if (btnText != null && onClickListener != null) {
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

    private void showDialogDiseaseGroup() {
        TextInputDialog addDiseaseDialog = TextInputDialog.newInstance(
                getString(R.string.diseases_dialog_add_manually_title),
                getString(R.string.diseases_dialog_add_manually_msg),
                getString(R.string.diseases_dialog_add_manually_hint)
        );
        addDiseaseDialog.show(getChildFragmentManager(), FRAGMENT_TAG);
    }

    @Override
    public void onTextInputDialogComplete(String input, String tag) {
        // Acts only on this fragment's dialog and only on non-empty text; blank input creates
        // nothing.
        if (tag != null && tag.equals(FRAGMENT_TAG) && !TextUtils.isEmpty(input)) {
            // Builds a group named after the input with a single disease of the same name, so a
            // typed disease reaches the listener in the same shape as a listed one.
            Disease fakeDisease = new Disease(input);
            DiseaseGroup fakeDiseaseGroup = new DiseaseGroup(input, fakeDisease);
            // Copied into a local, so the null check and the call use the same reference.
            DiseaseGroupsFragment.DiseaseGroupSelectionListener listener = mListener;
            if (listener != null) {
                listener.onDiseaseGroupSelected(fakeDiseaseGroup);
            }
        }
    }

    // adapter
    private class DiseaseGroupAdapter extends RecyclerViewAdapterBase<BaseTextCell> {

        @Override
        protected BaseTextCell onCreateItemView(ViewGroup parent, int viewType) {
            return BaseTextCell_.build(getContext());
        }

        @Override
        public void onBindViewHolder(ViewWrapper<BaseTextCell> holder, int position) {
            final BaseTextCell view = holder.getView();
            final DiseaseGroup diseaseGroup = mDiseaseGroups.get(position);
            view.bind(diseaseGroup.getName());
            // A new click listener is set on each bind because cells are recycled and must report
            // the group now at their position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onDiseaseGroupSelected(diseaseGroup);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDiseaseGroups.size();
        }
    }

    public interface DiseaseGroupSelectionListener {
        void onDiseaseGroupSelected(DiseaseGroup diseaseGroup);
    }
}
