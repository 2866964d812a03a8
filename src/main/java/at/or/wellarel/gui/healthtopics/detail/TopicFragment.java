/*
 * Shows one health topic as a description section followed by a list of content elements.
 * afterViews sets up the RecyclerView with a sectioned adapter, shows the refresh spinner and
 * calls loadTopicContent. That method fetches elements by topic title on a background thread and
 * passes the list or the exception to onLoadResult or onLoadError on the UI thread.
 * mContentElements is the list the adapter reads, and it is changed only in onLoadResult before
 * notifyDataSetChanged. Tapping an element opens a video, web or text screen, depending on its
 * content type.
 */
package at.or.wellarel.gui.healthtopics.detail;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.business.ErrorHandler;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.Topic;
import at.or.wellarel.data.entities.TopicContentElement;
import at.or.wellarel.data.webservice.service.ApoRESTClient;
import at.or.wellarel.gui.base.ProfileAwareFragment;
import at.or.wellarel.gui.common.cells.BaseSectionHeaderCell;
import at.or.wellarel.gui.common.cells.BaseSectionHeaderCell_;
import at.or.wellarel.gui.common.recyclerview.ViewWrapper;
import at.or.wellarel.gui.dashboard.SectionAdapter;
import at.or.wellarel.gui.media.TextActivity_;
import at.or.wellarel.gui.media.VideoActivity_;
import at.or.wellarel.gui.media.WebActivity_;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

@EFragment
public class TopicFragment extends ProfileAwareFragment
{
    /**
     * Assigned by the injection in onCreate, and must be set before onResume sends the screen
     * event.
     */
    @Inject
    protected Tracker tracker;

    @Bean
    ApoRESTClient mRestClient;

    @FragmentArg
    Topic mTopic;

    @ViewById
    SwipeRefreshLayout mSwipeRefreshLayout;

    @ViewById
    RecyclerView mRecyclerView;

    /**
     * Shared between the loading callbacks and the adapter, and replaced wholesale on each
     * successful load.
     */
    private final List<TopicContentElement> mContentElements = new ArrayList<>();

    private TopicAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Injection runs in onCreate, which comes before onResume, so tracker is non-null by the
        // time it is used.
        ApoAppApplication.getInstance(requireContext()).appComponent.activityComponent(new ActivityModule(this)).inject(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        tracker.sendScreen(R.string.ga_keyword_topics_detail);

        // The title is taken from the topic only when one was passed. Without one, the existing
        // title stays.
        if (mTopic != null)
            setTitle(mTopic.getTitle());
    }

    @AfterViews
    @Override
    protected void afterViews()
    {
        mAdapter = new TopicAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        // The spinner is switched on before the load starts, and each load outcome switches it off
        // again.
        showWaitingAnimation(true);
        loadTopicContent();

        super.afterViews();
    }

    @Background
    void loadTopicContent()
    {
        try
        {
            if (mTopic != null)
            {
                // The topic title is the lookup key for the content request. The call blocks,
                // which is why this method runs on a background thread.
                List<TopicContentElement> elements = mRestClient.getTopicContent(mTopic.getTitle());
                // The annotations move this call to the UI thread, so the list and adapter are
                // never touched from the background thread.
                onLoadResult(elements);

            } else
                onLoadError(null);

        } catch (Exception e)
        {
            // Any failure from the request ends here, including a runtime exception from the
            // client.
            onLoadError(e);
        }
    }

    @UiThread
    void onLoadResult(List<TopicContentElement> elements)
    {
        // Clearing first makes a reload replace the rows rather than append to them. A null result
        // leaves the list empty, so only the description section shows.
        mContentElements.clear();

        if (elements != null)
            mContentElements.addAll(elements);

        mAdapter.notifyDataSetChanged();

        showWaitingAnimation(false);
    }

    @UiThread
    void onLoadError(Exception e)
    {
        showWaitingAnimation(false);
        ErrorHandler.showSnackbar(e, this);
    }

    private void showWaitingAnimation(boolean show)
    {
        // The pull gesture is enabled only while loading, so when idle the layout cannot be
        // dragged into a refresh that nothing would answer.
        mSwipeRefreshLayout.setEnabled(show);
        mSwipeRefreshLayout.setRefreshing(show);
    }

    private void openWebActivity(String url)
    {
        String title = getString(R.string.topics_title);
        String trackingKey = getString(R.string.ga_keyword_topics_detail_website);

        WebActivity_.intent(this)
                .mUrl(url)
                .mTitle(title)
                .mTrackingKey(trackingKey)
                .start();
    }

    private void openVideoActivity(String url)
    {
        String trackingKey = getString(R.string.ga_keyword_topics_detail_video);

        VideoActivity_.intent(this)
                .mVideoPath(url)
                .mTrackingKey(trackingKey)
                .start();
    }

    private void openTextActivity(String text)
    {
        String title = getString(R.string.topics_title);
        String trackingKey = getString(R.string.ga_keyword_topics_detail_text);

        TextActivity_.intent(this)
                .mTitle(title)
                .mMessage(text)
                .mTrackingKey(trackingKey)
                .start();
    }

    @Override
    protected void onActiveProfileChanged(Profile profile)
    {

    }

    /**
     * Has two sections. Section 0 always has one description row, and section 1 has one row per
     * element, each section preceded by a header. For example, three elements give 1 + 3 rows plus
     * two headers.
     */
    private class TopicAdapter extends SectionAdapter<ViewWrapper>
    {
        private final int SECTION_DESCRIPTION = 0;
        private final int SECTION_CONTENT_ELEMENTS = 1;

        /**
         * View types are numbered separately from the section constants. Each value returned by
         * getItemViewType must have a matching case in onCreateViewHolder.
         */
        private final int VIEWTYPE_DESCRIPTION = 1;
        private final int VIEWTYPE_CONTENT_ELEMENT = 2;

        @Override
        public int getSectionCount()
        {
            return 2;
        }

        @Override
        public int getItemCount(int section)
        {
            switch (section)
            {
                case SECTION_DESCRIPTION:
                    return 1;

                case SECTION_CONTENT_ELEMENTS:
                    return mContentElements.size();

            }

            return 0;
        }

        @Override
        public void onBindHeaderViewHolder(ViewWrapper holder, int section)
        {
            BaseSectionHeaderCell cell = (BaseSectionHeaderCell) holder.getView();
            // Only the description section's header gets text, the topic subtitle. The content
            // section header is bound with null.
            cell.bind(section == SECTION_DESCRIPTION && mTopic != null ? mTopic.getSubtitle() : null);

            // When a profile is active, its colour tints the header title.
            if (getProfile() != null)
                cell.setTitleColor(getProfile().getColor().getColor());
        }

        @Override
        public void onBindViewHolder(ViewWrapper holder, int section, int position, int absolutePosition)
        {
            switch (section)
            {
                case SECTION_DESCRIPTION:
                    TopicDescriptionCell cell = (TopicDescriptionCell) holder.getView();

                    if (mTopic != null)
                        cell.bind(mTopic.getDetailDescription());

                    break;

                case SECTION_CONTENT_ELEMENTS:
                    TopicContentElementCell element = (TopicContentElementCell) holder.getView();

                    final TopicContentElement contentElement = mContentElements.get(position);

                    // Final so the click listener uses the type read at bind time. A null type
                    // gives no icon and a click that does nothing.
                    final TopicContentElement.ContentType type = contentElement.getContentType();
                    Drawable icon = null;

                    if (type != null)
                    {
                        switch (type)
                        {
                            case AUDIO:
                                icon = ContextCompat.getDrawable(getContext(), R.drawable.ic_audio);
                                break;

                            case VIDEO:
                                icon = ContextCompat.getDrawable(getContext(), R.drawable.ic_video);
                                break;

                            // HTML and TEXT share the same icon.
                            case HTML:
                            case TEXT:
                                icon = ContextCompat.getDrawable(getContext(), R.drawable.ic_html);
                                break;
                        }
                    }

                    element.bind(icon, contentElement.getTitle(), contentElement.getSubtitle());

                    // A fresh listener on every bind replaces the one from the row's previous
                    // position, so a recycled row opens its current element.
                    element.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (type != null)
                            {
                                switch (type)
                                {
                                    case VIDEO:
                                    case AUDIO:
                                        // Audio and video both open the video screen. The element
                                        // content is appended to a fixed site prefix, so it is
                                        // treated as a path on that site.
                                        openVideoActivity("https://www.health-portal.example" + contentElement.getContent());
                                        break;

                                    case HTML:
                                        openWebActivity("https://www.health-portal.example" + contentElement.getContent());
                                        break;

                                    case TEXT:
                                        // Text content is shown as it is, with no prefix added.
                                        openTextActivity(contentElement.getContent());
                                        break;
                                }
                            }
                        }
                    });

                    break;
            }
        }

        @Override
        public ViewWrapper onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Header, description and content rows each get their own cell type, wrapped so the
            // binders can reach it through getView.
            switch (viewType)
            {
                // section header
                case SectionAdapter.VIEWTYPE_SECTION_HEADER:
                    return new ViewWrapper<>(BaseSectionHeaderCell_.build(getContext()));

                case VIEWTYPE_DESCRIPTION:
                    return new ViewWrapper<>(TopicDescriptionCell_.build(getContext()));

                case VIEWTYPE_CONTENT_ELEMENT:
                    return new ViewWrapper<>(TopicContentElementCell_.build(getContext()));
            }

            // A view type that matches no case yields null.
            return null;
        }

        /**
         * Any section other than SECTION_DESCRIPTION maps to a content element row.
         */
        @Override
        public int getItemViewType(int section, int row)
        {
            switch (section)
            {
                case SECTION_DESCRIPTION:
                    return VIEWTYPE_DESCRIPTION;

                default:
                    return VIEWTYPE_CONTENT_ELEMENT;
            }
        }
    }
}
