/*
 * Wraps TopicsFragment to supply its views, REST client and arguments, and to move loading and its
 * callbacks onto the right threads. onCreate installs this fragment's notifier. init_ then
 * registers the fragment, injects overrideProfileId and obtains mRestClient. The view comes from
 * the parent or, failing that, from the fragment_swipe_recycler layout. onViewChanged binds the
 * swipe layout and recycler view before afterViews. loadTopics runs the parent's loader on a
 * background executor. onLoadSuccess and onLoadError post the parent's handlers to the UI thread
 * and drop them if the fragment is no longer attached.
 */
package at.or.wellarel.gui.healthtopics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.Topic;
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

public final class TopicsFragment_
    extends TopicsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public static final String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";
    /**
     * Root view used by internalFindViewById; null before creation and after onDestroyView.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance bean store keyed by class; later puts for the same class replace earlier ones.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes the listener registration inside init_ attach to this fragment's notifier; the
        // previous notifier is restored after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments and mRestClient are set before the parent's onCreate runs.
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
        // When the parent supplies no view, the shared swipe/recycler layout is inflated without
        // attaching it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_swipe_recycler, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clears the bound views so nothing keeps the destroyed hierarchy; onViewChanged binds
        // them again on the next view creation.
        mSwipeRefreshLayout = null;
        mRecyclerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Obtained from the activity current at onCreate time.
        mRestClient = ApoRESTClient_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TopicsFragment_.FragmentBuilder_ builder() {
        return new TopicsFragment_.FragmentBuilder_();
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
        // Views are looked up by id in contentView_; either may be null if the layout lacks that
        // id.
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
        }
    }

    @Override
    void onLoadSuccess(final List<Topic> result) {
        // Posted to the UI thread with no delay, so results from the background load touch views
        // only there.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // Skips the parent's handler once the fragment has no activity, e.g. when the load
                // finishes after the user left.
                if (getActivity() != null) {
                    TopicsFragment_.super.onLoadSuccess(result);
                }
            }
        }, 0L);
    }

    @Override
    void onLoadError(final Exception exception) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                if (getActivity() != null) {
                    TopicsFragment_.super.onLoadError(exception);
                }
            }
        }, 0L);
    }

    @Override
    void loadTopics() {
        // The parent's loader runs on a background thread; callers return immediately.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    TopicsFragment_.super.loadTopics();
                } catch (final Throwable e) {
                    // Failures in the background task are passed to the process-wide uncaught
                    // exception handler rather than being swallowed.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TopicsFragment>
    {

        @Override
        public TopicsFragment build() {
            TopicsFragment_ fragment_ = new TopicsFragment_();
            // The bundle carries only what the builder setters stored; it is read back by
            // injectFragmentArguments_.
            fragment_.setArguments(args);
            return fragment_;
        }

        public TopicsFragment_.FragmentBuilder_ overrideProfileId(int overrideProfileId) {
            args.putInt(OVERRIDE_PROFILE_ID_ARG, overrideProfileId);
            return this;
        }

    }

}
