/*
 * Shows the vaccines recommended against one disease for the active profile, split into part
 * vaccinations, single vaccines and combination vaccines, with an adult notice on top. Each
 * active-profile change shows the spinner and starts loadVaccinationRecommendation off the UI
 * thread. That method may first look up the target group from the web service by date of birth,
 * then reads the recommendation from the repository and reports to onLoadSuccess or onLoadError on
 * the UI thread. onLoadSuccess refills the three lists that the inner four-section adapter reads.
 * Both callbacks invalidate the options menu because a load can set the disease's info URL, which
 * decides whether the info item is shown.
 */
package at.or.wellarel.gui.vaccinationrecord.recommendations.details;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.data.VaccinationRepository;
import at.or.wellarel.data.entities.Disease;
import at.or.wellarel.data.entities.PartVaccination;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.VaccinationGroup;
import at.or.wellarel.data.entities.VaccinationRecommendation;
import at.or.wellarel.data.entities.VaccinationRecommendationInfo;
import at.or.wellarel.data.entities.Vaccine;
import at.or.wellarel.data.webservice.service.BsRESTClient;
import at.or.wellarel.gui.base.ProfileAwareFragment;
import at.or.wellarel.gui.common.cells.BaseSectionHeaderCell;
import at.or.wellarel.gui.common.cells.BaseSectionHeaderCell_;
import at.or.wellarel.gui.common.cells.BaseTextCell;
import at.or.wellarel.gui.common.cells.BaseTextCell_;
import at.or.wellarel.gui.common.recyclerview.ViewWrapper;
import at.or.wellarel.gui.dashboard.SectionAdapter;
import at.or.wellarel.gui.media.WebActivity_;
import at.or.wellarel.gui.medicine.MedicineDetailActivity_;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;
import at.or.wellarel.util.Log;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.joda.time.LocalDate;

/**
 * This Fragment displays the vaccination recommendation for a disease.
 */
@EFragment(R.layout.fragment_vaccinationrecommendation)
public class VaccinationRecommendationFragment extends ProfileAwareFragment {
    private static final String LOG_TAG = "VaccinationRecommendationFragment";

    /**
     * Both views are assigned when the fragment's view is created and set back to null when it is
     * destroyed.
     */
    @ViewById(R.id.fragment_vaccinationrecommendation_swiperefreshlayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @ViewById(R.id.fragment_vaccinationrecommendation_recyclerview)
    RecyclerView mRecyclerView;
    /**
     * Created in afterViews; onLoadSuccess calls notifyDataSetChanged on it, so a load result must
     * arrive after the view exists.
     */
    VaccinationRecommendationAdapter mAdapter;

    /**
     * Injected in onCreate; its blocking read is called only from loadVaccinationRecommendation,
     * which runs off the UI thread.
     */
    @Inject
    VaccinationRepository vaccinationRepository;

    @Inject
    protected Tracker tracker;

    /**
     * Set by the subclass before the onCreate here runs; used to look up the target group for a
     * date of birth.
     */
    @Bean
    BsRESTClient mBsRESTClient;

    /**
     * May arrive null. loadVaccinationRecommendation then resolves it from the web service using
     * the profile's date of birth. A group resolved that way is kept until the active profile's
     * date of birth differs; a group passed in is kept for every later reload.
     */
    @FragmentArg
    @InstanceState
    VaccinationGroup mGroup;

    /**
     * Date of birth the current mGroup was resolved for, or null if mGroup was not resolved here.
     */
    @InstanceState
    LocalDate mGroupDateOfBirth;

    /**
     * Without a disease every load ends in onLoadError. A load may overwrite its info URL, and a
     * null or empty URL hides the info menu item.
     */
    @FragmentArg
    @InstanceState
    Disease mDisease;

    /**
     * Filled only by onLoadSuccess on the UI thread and read by the adapter section by section;
     * each success clears all three first, so a reload replaces rather than appends.
     */
    private final List<PartVaccination> mPartVaccinations = new ArrayList<>();
    private final List<Vaccine> mSimpleVaccines = new ArrayList<>();
    private final List<Vaccine> mCombinedVaccines = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection happens here, before onResume reads tracker and before any load reads
        // vaccinationRepository.
        ActivityModule module = new ActivityModule(this);
        ApoAppApplication.getInstance(requireContext()).appComponent.activityComponent(module).inject(this);

        // there is an action menu
        setHasOptionsMenu(true);
    }

    @CallSuper
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_vaccinationrecommendation, menu);
    }

    /**
     * Runs again after each load because both callbacks invalidate the menu; the item is hidden
     * and disabled unless the disease has a non-null, non-empty info URL.
     */
    @CallSuper
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        boolean shouldShowInfoButton = mDisease != null && !TextUtils.isEmpty(mDisease.getInfoUrl());

        MenuItem infoItem = menu.findItem(R.id.menu_vaccinationrecommendation_info);
        infoItem.setVisible(shouldShowInfoButton);
        infoItem.setEnabled(shouldShowInfoButton);
    }

    @CallSuper
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_vaccinationrecommendation_info) {
            // With no disease the selection falls through to the superclass, which also handles
            // every other item.
            if (mDisease != null) {
                String title = mDisease.getName();
                String url = mDisease.getInfoUrl();
                String trackingKey = getString(R.string.ga_keyword_vaccinations_recommendation_detail_disease);
                WebActivity_.intent(this).mUrl(url).mTitle(title).mTrackingKey(trackingKey).start();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reported on every resume; the title is set only when a disease is present, otherwise the
        // current title stays.
        tracker.sendScreen(R.string.ga_keyword_vaccinations_recommendation_detail);

        if (mDisease != null) {
            setTitle(mDisease.getName());
        }
    }

    @Override
    protected void onActiveProfileChanged(Profile activeProfile) {
        // Each profile change reloads, and the load itself decides whether the previously
        // looked-up group still fits the new profile.
        showWaitingAnimation(true);
        loadVaccinationRecommendation();
    }

    @AfterViews
    @Override
    protected void afterViews() {
        // Called from the subclass's onViewChanged after both views have been looked up, so
        // mRecyclerView is set here.
        super.afterViews();

        mAdapter = new VaccinationRecommendationAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Background
    void loadVaccinationRecommendation() {
        try {
            Profile activeProfile = getProfile();
            // A group looked up here is dropped when there is no active profile or its date of
            // birth differs from the stored one. For example, after switching to a profile born on
            // another day, the old group is cleared and looked up again. A group passed as an
            // argument has no stored date, so it is never cleared.
            if (mGroupDateOfBirth != null && (activeProfile == null || !mGroupDateOfBirth.equals(activeProfile.getDateOfBirth()))) {
                mGroup = null;
                mGroupDateOfBirth = null;
            }
            // The lookup needs no group yet, a disease with a web service id, an active profile
            // and its date of birth. If any of these is missing, or the response is null, mGroup
            // stays null and the load ends in onLoadError.
            if (mGroup == null && mDisease != null && mDisease.getWebserviceDiseaseId() != null) {
                if (activeProfile != null) {
                    LocalDate dateOfBirth = activeProfile.getDateOfBirth();
                    if (dateOfBirth != null) {
                        VaccinationRecommendationInfo info = mBsRESTClient.getRecommendationInfo(dateOfBirth, mDisease.getWebserviceDiseaseId());
                        if (info != null) {
                            mGroup = info.getTargetGroup();
                            // Storing the date of birth marks the group as looked up here, which
                            // lets the check above drop it later.
                            mGroupDateOfBirth = dateOfBirth;
                            // May replace the URL the disease came with; the menu invalidation in
                            // the callbacks then shows or hides the info item to match.
                            mDisease.setInfoUrl(info.getDiseaseInfoUrl());
                        }
                    }
                }
            }

            if (mGroup != null && mDisease != null) {
                // A blocking call, which this method can make because it runs off the UI thread.
                VaccinationRecommendation vaccinationRecommendation = vaccinationRepository.getVaccinationRecommendationBlocking(mGroup, mDisease);
                onLoadSuccess(vaccinationRecommendation);
            } else {
                onLoadError();
            }

        } catch (Exception e) {
            // Any exception from the web service or the repository is logged and takes the error
            // path, leaving the lists as they were.
            Log.e(LOG_TAG, "Could not load vaccination recommendation.", e);
            onLoadError();
        }
    }

    @UiThread
    void showWaitingAnimation(boolean show) {
        mSwipeRefreshLayout.setRefreshing(show);
        mSwipeRefreshLayout.setEnabled(show);
    }

    @UiThread
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    void onLoadSuccess(VaccinationRecommendation vaccinationRecommendation) {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }

        mPartVaccinations.clear();
        mSimpleVaccines.clear();
        mCombinedVaccines.clear();
        if (vaccinationRecommendation != null) {
            // A null or empty list leaves its section empty, so the section shows no rows and its
            // header text stays null.
            if (vaccinationRecommendation.getPartVaccinations() != null && !vaccinationRecommendation.getPartVaccinations().isEmpty()) {
                mPartVaccinations.addAll(vaccinationRecommendation.getPartVaccinations());
            }

            if (vaccinationRecommendation.getSingleVaccines() != null && !vaccinationRecommendation.getSingleVaccines().isEmpty()) {
                mSimpleVaccines.addAll(vaccinationRecommendation.getSingleVaccines());
            }

            if (vaccinationRecommendation.getMultipleVaccines() != null && !vaccinationRecommendation.getMultipleVaccines().isEmpty()) {
                mCombinedVaccines.addAll(vaccinationRecommendation.getMultipleVaccines());
            }
        }

        mAdapter.notifyDataSetChanged();
        showWaitingAnimation(false);
    }

    @UiThread
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    void onLoadError() {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }

        showWaitingAnimation(false);
    }

    private boolean shouldShowInfo() {
        // True only for an adult target group; a null group, as before any successful lookup,
        // shows no notice.
        return mGroup != null && mGroup.getTargetGroup() == VaccinationGroup.TargetGroup.ADULTS;
    }

    /**
     * The sections are fixed and appear in the order of their numbers: adult notice, part
     * vaccinations, single vaccines, combination vaccines. Each section's rows come straight from
     * the matching list, and headers are bound in onBindHeaderViewHolder.
     */
    private class VaccinationRecommendationAdapter extends SectionAdapter<ViewWrapper> {
        private static final int SECTION_INFO = 0;
        private static final int SECTION_PARTTIME_VACCINES = 1;
        private static final int SECTION_SIMPLE_VACCINES = 2;
        private static final int SECTION_COMBINED_VACCINES = 3;

        private static final int VIEWTYPE_INFO = 1;
        private static final int VIEWTYPE_VACCINE = 2;
        private static final int VIEWTYPE_VACCINE_PARTTIME = 3;

        @Override
        public int getSectionCount() {
            // Must match the four section constants; a section with no rows still counts.
            return 4;
        }

        @Override
        public int getItemCount(int section) {
            switch (section) {
                case SECTION_COMBINED_VACCINES:
                    return mCombinedVaccines.size();

                case SECTION_SIMPLE_VACCINES:
                    return mSimpleVaccines.size();

                case SECTION_PARTTIME_VACCINES:
                    return mPartVaccinations.size();

                case SECTION_INFO:
                    // we got a vaccination recommendation for adults.
                    return shouldShowInfo() ? 1 : 0;
            }

            return 0;
        }

        @Override
        public int getItemViewType(int section, int relativePosition) {
            switch (section) {
                case SECTION_INFO:
                    return VIEWTYPE_INFO;

                case SECTION_PARTTIME_VACCINES:
                    return VIEWTYPE_VACCINE_PARTTIME;

                case SECTION_SIMPLE_VACCINES:
                case SECTION_COMBINED_VACCINES:
                default:
                    return VIEWTYPE_VACCINE;
            }
        }

        @Override
        public ViewWrapper onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case SectionAdapter.VIEWTYPE_SECTION_HEADER:
                    // section header
                    return new ViewWrapper<>(BaseSectionHeaderCell_.build(getContext()));

                case VIEWTYPE_INFO:
                    return new ViewWrapper<>(BaseTextCell_.build(getContext()));

                case VIEWTYPE_VACCINE:
                    return new ViewWrapper<>(BaseTextCell_.build(getContext()));

                case VIEWTYPE_VACCINE_PARTTIME:
                    return new ViewWrapper<>(PartVaccinationCell_.build(getContext()));

                default:
                    return null;
            }
        }

        @Override
        public void onBindHeaderViewHolder(ViewWrapper holder, int section) {
            BaseSectionHeaderCell titleCell = (BaseSectionHeaderCell) holder.getView();

            String headerText = null;
            switch (section) {
                case SECTION_PARTTIME_VACCINES:
                    if (mPartVaccinations.size() > 0) {
                        headerText = getString(R.string.vaccinationrecommendation_section_part_vaccinations);
                    }
                    break;

                case SECTION_SIMPLE_VACCINES:
                    if (mSimpleVaccines.size() > 0) {
                        headerText = getString(R.string.vaccinationrecommendation_section_single_vaccines);
                    }
                    break;

                case SECTION_COMBINED_VACCINES:
                    if (mCombinedVaccines.size() > 0) {
                        headerText = getString(R.string.vaccinationrecommendation_section_combined_vaccines);
                    }
                    break;
            }

            titleCell.bind(headerText);

            if (getProfile() != null) {
                titleCell.setTitleColor(getProfile().getColor().getColor());
            }
        }

        @Override
        public void onBindViewHolder(ViewWrapper holder, int section, int relativePosition, int absolutePosition) {
            switch (section) {
                case SECTION_INFO:
                    ((BaseTextCell) holder.getView()).bind(R.string.vaccinationrecommendation_info_adult);
                    break;

                case SECTION_PARTTIME_VACCINES:
                    ((PartVaccinationCell) holder.getView()).bind(mPartVaccinations.get(relativePosition), getProfile() != null ? getProfile().getColor().getColor() : null);
                    break;

                case SECTION_SIMPLE_VACCINES:
                    bindVaccineCell(holder, mSimpleVaccines.get(relativePosition));
                    break;

                case SECTION_COMBINED_VACCINES:
                    bindVaccineCell(holder, mCombinedVaccines.get(relativePosition));
                    break;
            }
        }

        /**
         * The listener is set on every bind, so a recycled cell opens the vaccine it currently
         * shows. The detail screen is found by pharma number and opens with its add-medicine
         * action hidden.
         */
        private void bindVaccineCell(ViewWrapper<BaseTextCell> holder, Vaccine vaccine) {
            BaseTextCell cell = holder.getView();

            cell.bind(vaccine.getName());
            cell.setOnClickListener(view -> MedicineDetailActivity_
                    .intent(VaccinationRecommendationFragment.this)
                    .pharmaNumber(vaccine.getPharmaNumber())
                    .hideAddMedicine(true)
                    .start()
            );
        }
    }

    class Section {
        String title;
        List<Vaccine> vaccines;

        Section(String title, List<Vaccine> vaccines) {
            this.title = title;
            this.vaccines = vaccines;
        }
    }
}
