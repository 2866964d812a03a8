/*
 * Lists health topics fetched from the REST client in a RecyclerView and opens a topic's detail
 * screen on tap. afterViews attaches the adapter, shows the refresh spinner and starts loading.
 * loadTopics routes the result to onLoadSuccess or onLoadError, and both stop the spinner. The
 * adapter reads mTopics directly, so every change to that list is followed by
 * notifyDataSetChanged.
 */
package at.or.wellarel.gui.healthtopics;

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
import at.or.wellarel.data.entities.Topic;
import at.or.wellarel.data.webservice.service.ApoRESTClient;
import at.or.wellarel.gui.base.ProfileAwareFragment;
import at.or.wellarel.gui.common.recyclerview.RecyclerViewAdapterBase;
import at.or.wellarel.gui.common.recyclerview.ViewWrapper;
import at.or.wellarel.gui.healthtopics.detail.TopicActivity_;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class TopicsFragment extends ProfileAwareFragment {

    SwipeRefreshLayout mSwipeRefreshLayout;

    RecyclerView mRecyclerView;

    @Inject
    protected Tracker tracker;

    private final TopicsAdapter topicsAdapter = new TopicsAdapter();
    /**
     * Backing list for the adapter; each successful load replaces its contents in full.
     */
    private final List<Topic> mTopics = new ArrayList<>();

    ApoRESTClient mRestClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ApoAppApplication.getInstance(requireContext()).appComponent.activityComponent(new ActivityModule(this)).inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.sendScreen(R.string.ga_keyword_topics);
        setTitle(R.string.topics_title);
    }

    @Override
    protected void onActiveProfileChanged(Profile profile) {
        // Rebinds every row; the topic list itself is not reloaded for the new profile.
        topicsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void afterViews()
    {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(topicsAdapter);
        // The spinner is shown before the load so it is visible while getTopics runs.
        showWaitingAnimation(true);
        loadTopics();
        super.afterViews();
    }

    private void showWaitingAnimation(boolean show)
    {
        if(mSwipeRefreshLayout != null) //null-check because fragment's views might not be initialized
        {
            // Enabled follows the spinner, so pull-to-refresh is switched off once loading ends.
            mSwipeRefreshLayout.setEnabled(show);
            mSwipeRefreshLayout.setRefreshing(show);
        }
    }

    void loadTopics()
    {
        try {
            // Any exception from the client, not only network errors, is passed to onLoadError.
            final List<Topic> result = mRestClient.getTopics();
            onLoadSuccess(result);
        } catch(Exception ex) {
            onLoadError(ex);
        }
    }

    void onLoadSuccess(List<Topic> result) {
        mTopics.clear();
        // A null result is treated as an empty list.
        if(result != null) {
            mTopics.addAll(result);
        }

        showWaitingAnimation(false);
        topicsAdapter.notifyDataSetChanged();
    }

    void onLoadError(Exception exception) {
        showWaitingAnimation(false);
        ErrorHandler.showSnackbar(exception, this);
    }

    private class TopicsAdapter extends RecyclerViewAdapterBase<TopicCell>
    {

        @Override
        protected TopicCell onCreateItemView(ViewGroup parent, int viewType) {
            // Cells are built in code through TopicCell_.build, which inflates the layout and
            // binds their views before use.
            return TopicCell_.build(getContext());
        }

        @Override
        public void onBindViewHolder(ViewWrapper<TopicCell> viewWrapper, int position) {
            TopicCell cell = viewWrapper.getView();
            final Topic topic = mTopics.get(position);
            // Topic images are relative paths joined to a fixed host prefix.
            String url = "https://www.pharmacy.example" + topic.getImage();
            cell.bind(topic.getTitle(), url);
            // The listener is replaced on every bind, so a recycled cell opens the topic of its
            // current position.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicActivity_.intent(TopicsFragment.this.getActivity()).mTopic(topic).start();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mTopics.size();
        }
    }
}
