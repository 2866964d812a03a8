/*
 * Lists the diseases recommended for one vaccination group in a sectioned RecyclerView. On a
 * profile change it shows the refresh spinner and, if a group is set, fetches diseases by group
 * type. Results go to onLoadSuccess, which refills mSections and refreshes DiseasesAdapter; a
 * RestClientException goes to onLoadError instead. The adapter reads mSections directly, so it
 * always shows the last successful load. Tapping a disease opens the details for that group and
 * disease.
 */
package at.or.wellarel.gui.vaccinationrecord.recommendations.groups;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.business.ErrorHandler;
import at.or.wellarel.data.entities.Disease;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.VaccinationGroup;
import at.or.wellarel.data.webservice.service.BsRESTClient;
import at.or.wellarel.gui.base.ProfileAwareFragment;
import at.or.wellarel.gui.common.cells.BaseSectionHeaderCell;
import at.or.wellarel.gui.common.cells.BaseSectionHeaderCell_;
import at.or.wellarel.gui.common.cells.BaseTextCell;
import at.or.wellarel.gui.common.cells.BaseTextCell_;
import at.or.wellarel.gui.common.recyclerview.ViewWrapper;
import at.or.wellarel.gui.dashboard.SectionAdapter;
import at.or.wellarel.gui.vaccinationrecord.recommendations.details.VaccinationRecommendationActivity_;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;
import at.or.wellarel.util.Log;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.springframework.web.client.RestClientException;

public class RecommendationGroupFragment extends ProfileAwareFragment {
	private static final String LOG_TAG = "VaccinationRecommendationsFragment";

    @Inject
    protected Tracker tracker;

	protected BsRESTClient mRestClient;
    SwipeRefreshLayout mSwipeRefreshLayout;
	RecyclerView mRecyclerView;
	TextView txtFallback;
	protected VaccinationGroup mGroup;
	protected boolean mShowSectionHeaders = true;
	protected boolean mAutoTrackingEnabled = true;

	private List<Section> mSections = new ArrayList<>();
	DiseasesAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Fills the injected tracker; onResume uses it, so this must run before the fragment
		// resumes.
		ApoAppApplication.getInstance(requireContext()).appComponent.activityComponent(new ActivityModule(this)).inject(this);
	}

	@Override
    protected void onActiveProfileChanged(Profile profile) {
		showWaitingAnimation(true);
		if (mGroup != null) {
			loadRecommendations(mGroup);
        }
	}

	@Override
	public void onResume() {
		super.onResume();

		// Cleared by subclasses that report their own screen, such as the personal variant, which
		// sets it in its constructor.
		if (mAutoTrackingEnabled) {
			tracker.sendScreen(R.string.ga_keyword_vaccinations_recommendations_list);
		}
	}

    @Override
    protected void afterViews() {
		super.afterViews();

        // The adapter reads mSections by reference, so a later load only needs to change that list
        // and notify the adapter.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new DiseasesAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

	protected void loadRecommendations(VaccinationGroup group) {
        try {
			List<Section> sections = new ArrayList<>();
			// Stays null for any group type other than the two handled, which yields an empty list
			// rather than an error.
			List<Disease> diseases = null;
			switch (group.getGroupType()) {
				case TARGET_GROUP:
					diseases = mRestClient.getDiseasesByTargetGroupId(group.getId());
					break;
				case SPECIAL_GROUP:
					diseases = mRestClient.getDiseasesBySpecialGroupId(group.getId());
					break;
			}
			// One section per load, titled with the group name. For example, a target group with
			// three diseases gives one section with three rows.
			if (diseases != null) {
				sections.add(new Section(group.getName(), diseases));
			}

			// Runs even with an empty list, so the rows are cleared and the fallback text is
			// hidden.
			onLoadSuccess(sections);
		} catch (RestClientException e) {
            Log.e(LOG_TAG, "Could not load vaccination recommendations.", e);
			onLoadError(e);
        }
    }

	void onLoadSuccess(List<Section> sections) {
		txtFallback.setVisibility(View.GONE);
		mSwipeRefreshLayout.setVisibility(View.VISIBLE);

		// Refills the same list instead of replacing it, so the adapter's reference stays valid; a
		// null argument simply empties it.
		mSections.clear();
		if (sections != null) {
			mSections.addAll(sections);
		}
		mAdapter.notifyDataSetChanged();
		showWaitingAnimation(false);
	}

	void onLoadError(Exception e) {
		showWaitingAnimation(false);
		ErrorHandler.showSnackbar(e, this);

		ErrorHandler.ErrorInfo info = ErrorHandler.parseException(e, getContext());
		// Data already on screen is kept on failure. The fallback message replaces the list only
		// when the adapter reports no items.
		if (mAdapter.getItemCount() == 0) {
			mSwipeRefreshLayout.setVisibility(View.GONE);
			txtFallback.setVisibility(View.VISIBLE);
			txtFallback.setText(info.getMessage());
		}
	}

	/**
	 * Ties the enabled state to the spinner, so pull gestures are accepted only while a load is
	 * showing.
	 */
	private void showWaitingAnimation(boolean visible) {
		mSwipeRefreshLayout.setRefreshing(visible);
		mSwipeRefreshLayout.setEnabled(visible);
	}

	/**
	 * Pairs a section title with its disease rows; the list is held as passed, not copied.
	 */
	class Section {
		private Section(String title, List<Disease> diseases) {
			this.title = title;
			this.diseases = diseases;
		}
		final String title;
		final List<Disease> diseases;
	}

	private class DiseasesAdapter extends SectionAdapter<ViewWrapper> {
		private static final int VIEWTYPE_DISEASE = 1;

		@Override
		public int getSectionCount() {
			return mSections.size();
		}

		@Override
		public int getItemCount(int section) {
			return mSections.get(section).diseases.size();
		}

		@Override
		public void onBindHeaderViewHolder(ViewWrapper holder, int section) {
			BaseSectionHeaderCell headerCell = (BaseSectionHeaderCell) holder.getView();
			Section sectionItem = mSections.get(section);
			// With headers disabled the header cell is still bound, but with a null title.
			headerCell.bind(mShowSectionHeaders ? sectionItem.title : null);
			if (getProfile() != null) {
				headerCell.setTitleColor(getProfile().getColor().getColor());
			}
		}

		@Override
		public void onBindViewHolder(final ViewWrapper holder, int section, int relativePosition, int absolutePosition) {
			BaseTextCell diseaseCell = (BaseTextCell) holder.getView();
			final Disease disease = mSections.get(section).diseases.get(relativePosition);
			diseaseCell.bind(disease.getName());
			// The listener is replaced on each bind, so a recycled cell opens the disease it
			// currently shows, together with the fragment's current mGroup.
			diseaseCell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View sender) {
					VaccinationRecommendationActivity_.intent(RecommendationGroupFragment.this).mGroup(mGroup).mDisease(disease).start();
				}
			});
		}
		@Override
		public int getItemViewType(int section, int relativePosition) {
			return VIEWTYPE_DISEASE;
		}

        @Override
		public ViewWrapper onCreateViewHolder(ViewGroup parent, int viewType) {
			switch (viewType) {
				case SectionAdapter.VIEWTYPE_SECTION_HEADER:
					return new ViewWrapper<>(BaseSectionHeaderCell_.build(getContext()));
                case VIEWTYPE_DISEASE:
                    return new ViewWrapper<>(BaseTextCell_.build(getContext()));
            }
            return null;
        }
	}
}
