/*
 * Lists vaccination groups from the REST client in sections. Target groups go under a by-age
 * title, special groups under an overall title, and a disclaimer section follows them. afterViews
 * creates the adapter and starts a background load. The result returns on the UI thread and
 * refills mSections, which the adapter reads directly for counts and binding. Tapping a group
 * opens RecommendationGroupActivity_ for that group. The Tracker is injected in onCreate and used
 * in onResume.
 */
package at.or.wellarel.gui.vaccinationrecord.recommendations.groups;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.business.ErrorHandler;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.VaccinationGroup;
import at.or.wellarel.data.entities.VaccinationGroupsWrapper;
import at.or.wellarel.data.webservice.service.BsRESTClient;
import at.or.wellarel.gui.base.ProfileAwareFragment;
import at.or.wellarel.gui.common.cells.BaseSectionHeaderCell;
import at.or.wellarel.gui.common.cells.BaseSectionHeaderCell_;
import at.or.wellarel.gui.common.cells.BaseTextCell;
import at.or.wellarel.gui.common.cells.BaseTextCell_;
import at.or.wellarel.gui.common.recyclerview.ViewWrapper;
import at.or.wellarel.gui.dashboard.SectionAdapter;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;
import at.or.wellarel.util.Log;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.web.client.RestClientException;

public class VaccinationGroupsFragment extends ProfileAwareFragment {

    private static final String LOG_TAG = "VaccinationGroupsFragment";

    @Inject
    protected Tracker tracker;

    @ViewById(R.id.fragment_vaccinationrecommendations_swiperefreshlayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewById(R.id.fragment_vaccinationrecommendations_recyclerview)
    RecyclerView mRecyclerView;

    @Bean
    BsRESTClient mRestClient;

    List<Section> mSections = new ArrayList<>();
    private VaccinationGroupsAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens after super.onCreate and before onResume, which needs tracker to be
        // set.
        ApoAppApplication.getInstance(requireContext()).appComponent.activityComponent(new ActivityModule(this)).inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        tracker.sendScreen(R.string.ga_keyword_vaccinations_recommendations);

        setTitle(R.string.vaccinationgroups_title);
    }

    @Override
    protected void onActiveProfileChanged(Profile profile) {
        // Only rebinds, which lets section headers take the new profile's color; the groups are
        // not reloaded.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void afterViews() {
        // The adapter is created and attached before the load starts, so onLoadSuccess and
        // onActiveProfileChanged always find mAdapter set.
        mAdapter = new VaccinationGroupsAdapter();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        showWaitingAnimation(true);

        loadVaccinationGroups();

        super.afterViews();
    }

    @Background
    void loadVaccinationGroups() {
        try {
            // Runs on a background thread. Only RestClientException is caught, so any other
            // exception escapes this method.
            VaccinationGroupsWrapper vaccinationGroups = mRestClient.getVaccinationGroups();

            onLoadSuccess(vaccinationGroups.getTargetGroups(), vaccinationGroups.getSpecialGroups());
        } catch (RestClientException e) {
            Log.e(LOG_TAG, "Could not load vaccination groups.", e);
            onLoadError(e);
        }
    }

    @UiThread
    void onLoadSuccess(List<VaccinationGroup> targetGroups, List<VaccinationGroup> specialGroups) {
        // Clearing first makes a repeat load replace the sections instead of appending to them. A
        // null list skips its section; if both are null, mSections stays empty and getSectionCount
        // returns 0, so even the disclaimer is hidden.
        mSections.clear();

        if (targetGroups != null) {
            mSections.add(new Section(getString(R.string.vaccinationgroups_section_by_age), targetGroups));
        }

        if (specialGroups != null) {
            mSections.add(new Section(getString(R.string.vaccinationgroups_section_overall), specialGroups));
        }

        showWaitingAnimation(false);
        mAdapter.notifyDataSetChanged();
    }

    @UiThread
    void onLoadError(RestClientException e) {
        showWaitingAnimation(false);

        ErrorHandler.showSnackbar(e, this);
    }

    private void showWaitingAnimation(boolean show) {
        // The indicator and the swipe gesture are switched together, so both are on only while a
        // load runs.
        mSwipeRefreshLayout.setRefreshing(show);
        mSwipeRefreshLayout.setEnabled(show);
    }

    /**
     * Section indexes 0 to n-1 map to mSections, and index n is the disclaimer. For example, with
     * both lists loaded there are 3 sections, and section 2 holds the single disclaimer item.
     */
    private class VaccinationGroupsAdapter extends SectionAdapter<ViewWrapper> {

        private static final int VIEWTYPE_VACCINATION_GROUP = 1;
        private static final int VIEWTYPE_DISCLAIMER = 2;

        @Override
        public int getSectionCount() {
            return mSections.isEmpty() ? 0 : mSections.size() + 1; // for disclaimer at bottom
        }

        @Override
        public int getItemCount(int section) {
            // Any index at or beyond mSections.size() is treated as the disclaimer section.
            if (section < mSections.size()) {
                Section s = mSections.get(section);
                return s.groups.size();
            } else {
                return 1; // only one item: the disclaimer
            }
        }

        @Override
        public int getItemViewType(int section, int item) {
            if (section < mSections.size()) {
                return VIEWTYPE_VACCINATION_GROUP;
            } else {
                return VIEWTYPE_DISCLAIMER;
            }
        }

        @Override
        public void onBindHeaderViewHolder(ViewWrapper wrapper, int section) {
            BaseSectionHeaderCell view = (BaseSectionHeaderCell) wrapper.getView();
            if (section < mSections.size()) {
                Section s = mSections.get(section);
                view.bind(s.title);

                // With no profile, the header keeps its default title color.
                if (getProfile() != null) {
                    view.setTitleColor(getProfile().getColor().getColor());
                }
            } else {
                view.bind(null); // disclaimer needs no title
            }
        }

        @Override
        public void onBindViewHolder(ViewWrapper wrapper, int section, int item, int viewType) {
            if (section < mSections.size()) {
                BaseTextCell view = (BaseTextCell) wrapper.getView();
                // Because cells are recycled, the click listener is replaced on every bind, and it
                // captures the group for this row.
                final VaccinationGroup g = mSections.get(section).groups.get(item);
                view.bind(g.getName());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecommendationGroupActivity_.intent(VaccinationGroupsFragment.this).mGroup(g).start();
                    }
                });
            } else {
                DisclaimerCell view = (DisclaimerCell) wrapper.getView();
                view.bind(R.string.vaccinationrecommendations_disclaimer);
            }
        }

        @Override
        public ViewWrapper onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case VIEWTYPE_DISCLAIMER:
                    return new ViewWrapper<>(DisclaimerCell_.build(getContext()));
                case VIEWTYPE_VACCINATION_GROUP:
                    return new ViewWrapper<>(BaseTextCell_.build(getContext()));
                // Header cells use the view type defined by SectionAdapter; any unknown view type
                // returns null.
                case SectionAdapter.VIEWTYPE_SECTION_HEADER: // section header
                    return new ViewWrapper<>(BaseSectionHeaderCell_.build(getContext()));
                default:
                    return null;
            }
        }
    }

    /**
     * Stores a title together with the list passed in, keeping that list itself rather than a
     * copy.
     */
    class Section {
        String title;
        List<VaccinationGroup> groups;

        Section(String title, List<VaccinationGroup> groups) {
            this.title = title;
            this.groups = groups;
        }
    }
}
