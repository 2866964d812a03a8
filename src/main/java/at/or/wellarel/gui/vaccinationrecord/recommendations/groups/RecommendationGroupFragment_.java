/*
 * Adds argument handling, view binding and threading to RecommendationGroupFragment. onCreate
 * registers with its notifier, reads the arguments, creates the REST client and restores
 * mAutoTrackingEnabled. onCreateView inflates fragment_recommendationgroup, and onViewCreated
 * fires the notifier, so onViewChanged binds the three views and calls afterViews. Loading runs on
 * a background executor. Results are posted to the UI thread and dropped once the fragment has no
 * activity. FragmentBuilder_ packs the arguments that onCreate reads.
 */
package at.or.wellarel.gui.vaccinationrecord.recommendations.groups;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.VaccinationGroup;
import at.or.wellarel.data.webservice.service.BsRESTClient_;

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

public final class RecommendationGroupFragment_
    extends RecommendationGroupFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static String M_GROUP_ARG = "mGroup";
    public final static String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";
    public final static String M_SHOW_SECTION_HEADERS_ARG = "mShowSectionHeaders";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap brackets both init_ and super.onCreate so the static registration in init_
        // attaches to this fragment's notifier; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups outside the view's
        // lifetime never return stale views.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses a view from the superclass if it supplies one; otherwise it inflates the layout
        // unattached, because the fragment manager adds it to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_recommendationgroup, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets the old hierarchy be collected while the fragment
        // instance lives on, as on the back stack. The next onViewCreated binds them again.
        contentView_ = null;
        mSwipeRefreshLayout = null;
        mRecyclerView = null;
        txtFallback = null;
    }

    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Arguments and mRestClient are in place before super.onCreate runs, so superclass code
        // reached from onCreate already sees them.
        mRestClient = BsRESTClient_.getInstance_(getActivity(), this);
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after the view exists, so onViewChanged finds all three views and afterViews
        // can set up the RecyclerView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RecommendationGroupFragment_ .FragmentBuilder_ builder() {
        return new RecommendationGroupFragment_ .FragmentBuilder_();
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
        mSwipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.fragment_vaccinationrecommendations_swiperefreshlayout));
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.fragment_vaccinationrecommendations_recyclerview));
        txtFallback = ((TextView) hasViews.internalFindViewById(R.id.fragment_recommendationgroup_fallback));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
                // Each argument is applied only if present; otherwise the field initializer stays
                // in force. For example, without M_SHOW_SECTION_HEADERS_ARG, headers stay on.
                overrideProfileId = ((Integer) args_.getInt(OVERRIDE_PROFILE_ID_ARG));
            }
            if (args_.containsKey(M_GROUP_ARG)) {
                mGroup = ((VaccinationGroup) args_.getSerializable(M_GROUP_ARG));
            }
            if (args_.containsKey(M_SHOW_SECTION_HEADERS_ARG)) {
                mShowSectionHeaders = args_.getBoolean(M_SHOW_SECTION_HEADERS_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the tracking flag is saved; the group and header settings come back from the
        // arguments when the fragment is recreated.
        outState.putBoolean("mAutoTrackingEnabled", mAutoTrackingEnabled);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // Runs after the arguments are read, so a saved value wins; a missing key reads as false.
        mAutoTrackingEnabled = savedInstanceState.getBoolean("mAutoTrackingEnabled");
    }

    @Override
    void onLoadSuccess(final List<RecommendationGroupFragment.Section> sections) {
        // The load finishes on a background thread, so the update is posted to the UI thread. The
        // activity check skips it once the fragment is detached.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if ((getActivity()) != null) {
                    RecommendationGroupFragment_.super.onLoadSuccess(sections);
                }
            }
        }
        , 0L);
    }

    @Override
    void onLoadError(final Exception e) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if ((getActivity()) != null) {
                    RecommendationGroupFragment_.super.onLoadError(e);
                }
            }
        }
        , 0L);
    }

    @Override
    protected void loadRecommendations(final VaccinationGroup group) {
        // Runs the superclass fetch off the main thread; its calls to onLoadSuccess or onLoadError
        // reach the overrides above, which hop back to the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    RecommendationGroupFragment_.super.loadRecommendations(group);
                } catch (final Throwable e) {
                    // Anything other than a RestClientException escapes the superclass's try
                    // block. It is handed to the default uncaught-exception handler instead of
                    // vanishing inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<RecommendationGroupFragment_ .FragmentBuilder_, RecommendationGroupFragment >
    {


        @Override
        public RecommendationGroupFragment build() {
            RecommendationGroupFragment_ fragment_ = new RecommendationGroupFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public RecommendationGroupFragment_ .FragmentBuilder_ mGroup(VaccinationGroup mGroup) {
            args.putSerializable(M_GROUP_ARG, mGroup);
            return this;
        }

        public RecommendationGroupFragment_ .FragmentBuilder_ mShowSectionHeaders(boolean mShowSectionHeaders) {
            args.putBoolean(M_SHOW_SECTION_HEADERS_ARG, mShowSectionHeaders);
            return this;
        }

        public RecommendationGroupFragment_ .FragmentBuilder_ overrideProfileId(int overrideProfileId) {
            args.putInt(OVERRIDE_PROFILE_ID_ARG, overrideProfileId);
            return this;
        }

    }

}
