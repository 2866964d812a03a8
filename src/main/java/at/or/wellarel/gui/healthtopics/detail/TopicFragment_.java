/*
 * Wraps TopicFragment so its views, REST client and arguments are provided, and so content loading
 * runs off the UI thread. onCreate swaps in this fragment's notifier. init_ then registers the
 * fragment, injects overrideProfileId and the Topic, and obtains mRestClient. The root view comes
 * from the parent or from the fragment_swipe_recycler layout. onViewCreated leads to
 * onViewChanged, which binds the swipe layout and recycler view before afterViews.
 * loadTopicContent runs the parent's loader on a background executor. Its result and error
 * callbacks are posted back to the UI thread and ignored if the fragment has been detached.
 */
package at.or.wellarel.gui.healthtopics.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.Topic;
import at.or.wellarel.data.entities.TopicContentElement;
import at.or.wellarel.data.webservice.service.ApoRESTClient_;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TopicFragment_
    extends TopicFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Keys shared by the builder setters and injectFragmentArguments_; both must match for the
     * value to arrive.
     */
    public static final String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";
    public static final String M_TOPIC_ARG = "mTopic";
    /**
     * Root view for internalFindViewById; null outside the onCreateView–onDestroyView window.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance bean store keyed by class; putBean overwrites an earlier bean of the same
     * class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current while init_ registers the listener; the previous
        // notifier is restored after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Topic, profile id and mRestClient are in place before the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to the shared swipe/recycler layout when the parent supplies no view; it is
        // not attached to the container here.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_swipe_recycler, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Releases the bound views with the hierarchy; they are rebound by onViewChanged on the
        // next creation.
        mSwipeRefreshLayout = null;
        mRecyclerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Uses the activity attached at onCreate time.
        mRestClient = ApoRESTClient_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TopicFragment_.FragmentBuilder_ builder() {
        return new TopicFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Either view is null if the layout lacks its id.
        mSwipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.mSwipeRefreshLayout));
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.mRecyclerView));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
                overrideProfileId = args.getInt(OVERRIDE_PROFILE_ID_ARG);
            }
            if (args.containsKey(M_TOPIC_ARG)) {
                // The Topic travels as a Serializable argument and is cast back; mTopic in the
                // builder stores it.
                mTopic = ((Topic) args.getSerializable(M_TOPIC_ARG));
            }
        }
    }

    @Override
    void onLoadResult(final List<TopicContentElement> elements) {
        // Posted with no delay, so the content list is handed to the parent only on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // Drops the result once the fragment has no activity, such as when loading ends
                // after the screen was closed.
                if (getActivity() != null) {
                    TopicFragment_.super.onLoadResult(elements);
                }
            }
        }, 0L);
    }

    @Override
    void onLoadError(final Exception e) {
        // Errors take the same UI-thread path and the same detached check as results.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                if (getActivity() != null) {
                    TopicFragment_.super.onLoadError(e);
                }
            }
        }, 0L);
    }

    @Override
    void loadTopicContent() {
        // The call returns at once; the parent's loader runs on a background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    TopicFragment_.super.loadTopicContent();
                } catch (final Throwable e) {
                    // Anything thrown in the background is sent to the default uncaught exception
                    // handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TopicFragment>
    {

        @Override
        public TopicFragment build() {
            TopicFragment_ fragment_ = new TopicFragment_();
            // The bundle holds the values set through overrideProfileId and mTopic.
            fragment_.setArguments(args);
            return fragment_;
        }

        public TopicFragment_.FragmentBuilder_ overrideProfileId(int overrideProfileId) {
            args.putInt(OVERRIDE_PROFILE_ID_ARG, overrideProfileId);
            return this;
        }

        public TopicFragment_.FragmentBuilder_ mTopic(Topic mTopic) {
            args.putSerializable(M_TOPIC_ARG, mTopic);
            return this;
        }

    }

}
