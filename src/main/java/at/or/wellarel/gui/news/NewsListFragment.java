/*
 * Shows the latest news as a list of image-and-title rows and opens a tapped item's detail link in
 * WebActivity. onCreate injects the tracker, which onResume then uses for screen tracking.
 * initViews builds an ArrayAdapter over mNews and wraps it in an ApoAppEndlessAdapter. The endless
 * adapter fetches items through getList from the REST client and reports the result through
 * onUpdate, which shows a Snackbar on network failure. Row views read directly from mNews, the
 * same list the ArrayAdapter was given.
 */
package at.or.wellarel.gui.news;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.data.entities.News;
import at.or.wellarel.data.webservice.service.ApoNewsRESTClient;
import at.or.wellarel.gui.base.BaseFragment;
import at.or.wellarel.gui.common.ApoAppEndlessAdapter;
import at.or.wellarel.gui.media.WebActivity_;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;
import at.or.wellarel.util.Log;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.springframework.web.client.ResourceAccessException;

/**
 * Fragment for displaying a list of the latest news
 */
@EFragment(R.layout.fragment_news_list)
public class NewsListFragment extends BaseFragment {

    private static final String LOG_TAG = NewsListFragment.class.getSimpleName();
    /**
     * Handed to the endless adapter as its page size, together with a starting page count of 1.
     */
    private static final int PAGE_SIZE = 15;

    @ViewById
    ListView mListView;

    @Bean
    ApoNewsRESTClient mRestClient;

    ApoAppEndlessAdapter<News> mAdapter;

    /**
     * Backing list of the ArrayAdapter, so getView must read from this same list for row positions
     * to match.
     */
    private final List<News> mNews = new ArrayList<>();

    @Inject protected Tracker tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Dagger fills the tracker field here, which must happen before onResume calls sendScreen.
        ApoAppApplication.getInstance(requireContext())
                .appComponent
                .activityComponent(new ActivityModule(this))
                .inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Tracking
        tracker.sendScreen(R.string.ga_keyword_news);

        // Set screen title
        setTitle(R.string.news_title);
    }

    @AfterViews
    void initViews() {
        Context context = getContext();
        if (context == null) {
            // getContext is null when the fragment is not attached, so the views cannot be built.
            throw new IllegalArgumentException("Could not init view because context was null.");
        }

        mAdapter = createNewsEndlessArrayAdapter(createNewsArrayAdapter(context));

        mListView.setAdapter(mAdapter);

        // Handle clicks on list item
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The row count here comes from the endless adapter, so positions at or past it
                // return without opening anything.
                if (position >= mAdapter.getCount()) {
                    return;
                }

                News news = null;
                // A failing lookup is logged, and news stays null, so the click is ignored instead
                // of crashing.
                try {
                    news = (News) mAdapter.getItem(position);
                } catch (Exception ex) {
                    Log.e(LOG_TAG, "Clicked news item is out of bounds.", ex);
                }

                if (news != null) {
                    openNewsDetail(news);
                }
            }
        });
    }

    /**
     * Opens the detailed view of a news item, usually in a WebView
     */
    private void openNewsDetail(News news) {
        String title = news.getTitle();
        String url = news.getDetailLink();
        String trackingKey = getString(R.string.ga_keyword_news_detail);
        WebActivity_.intent(this)
                .mTitle(title)
                .mUrl(url)
                .mTrackingKey(trackingKey)
                .start();
    }

    /**
     * Creates an ArrayAdapter to manage a list of news items
     * @param context Context is needed for the ArrayAdapter
     */
    private ArrayAdapter<News> createNewsArrayAdapter(Context context) {
        // When the fragment is not attached to an activity, no adapter is built and null is
        // returned.
        if (!isAdded()) {
            return null;
        }

        return new ArrayAdapter<News>(context, R.layout.cell_news, mNews) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                News news = mNews.get(position);
                FrameLayout frame;
                ViewHolder viewHolder;
                // A fresh row inflates the cell layout into a new frame and keeps its views in a
                // tag holder, so a recycled row skips the findViewById lookups.
                if (convertView == null) {
                    frame = new FrameLayout(getContext());
                    LayoutInflater.from(getActivity()).inflate(R.layout.cell_news, frame, true);

                    viewHolder = new ViewHolder();
                    viewHolder.image = frame.findViewById(R.id.cell_news_image);
                    viewHolder.title = frame.findViewById(R.id.cell_news_title);
                    frame.setTag(viewHolder);
                } else {
                    frame = (FrameLayout)convertView;
                    viewHolder = (ViewHolder)frame.getTag();
                }

                // If there is no picture, skip it
                if (!TextUtils.isEmpty(news.getImage())) {
                    viewHolder.image.setVisibility(View.VISIBLE);
                    // Picasso loads the image scaled to fit the view and shows the placeholder
                    // until it arrives.
                    Picasso.get()
                            .load(news.getImage())
                            .fit()
                            .placeholder(R.drawable.dummy_news_small)
                            .into(viewHolder.image);
                }
                else {
                    viewHolder.image.setVisibility(View.GONE);
                }

                viewHolder.title.setText(news.getTitle());

                return frame;
            }

            class ViewHolder {
                ImageView image;
                TextView title;
            }
        };
    }

    /**
     * Implements the method for requesting news and initializes the ArrayAdapter with data
     * @param adapter ArrayAdapter which manages a list of news items
     */
    private ApoAppEndlessAdapter<News> createNewsEndlessArrayAdapter(ArrayAdapter<News> adapter) {
        // Starts at page count 1 with a page size of 15.
        ApoAppEndlessAdapter<News> endlessAdapter = new ApoAppEndlessAdapter<News>(getActivity(), adapter, 1, PAGE_SIZE) {
            @Override
            public List<News> getList(int pageCount, int pageSize) throws ResourceAccessException {
                // Paging parameters are not used; the full list is loaded
                return mRestClient.getNews();
            }

            @Override
            public void onUpdate(boolean isEmpty, boolean isIOException) {
                // Only network failures are shown to the user, and an empty result shows nothing.
                if (isIOException) {
                    showError();
                }
            }

            @Override
            public int increasePageCount(int pageCount, int pageSize) {
                // The count grows by the page size, so 1 becomes 16, then 31.
                return pageCount + pageSize;
            }
        };

        return endlessAdapter;
    }

    /**
     * Displays an error message to the user
     */
    void showError() {
        // getView is null once the fragment's view is gone, and in that case no message is shown.
        if (getView() != null) {
            Snackbar.make(getView(), R.string.common_error_loading_failed, Snackbar.LENGTH_LONG).show();
        }
    }
}
