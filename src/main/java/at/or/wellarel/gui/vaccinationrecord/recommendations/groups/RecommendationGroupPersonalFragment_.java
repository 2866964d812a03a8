/*
 * Supplies the wiring that RecommendationGroupPersonalFragment relies on. In onCreate it reads
 * fragment arguments, obtains the REST client and profile helper, and restores saved state. After
 * onViewCreated it binds three views and calls afterViews. It also moves group and recommendation
 * loading onto a background executor and delivers their results back on the UI thread. onCreate
 * must run before onViewCreated, because init_ registers this fragment with the notifier that
 * onViewCreated fires. Instances come from builder(), which writes the three arguments into the
 * Bundle that injectFragmentArguments_ reads back.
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
import at.or.wellarel.util.ProfileUtil_;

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

public final class RecommendationGroupPersonalFragment_ extends RecommendationGroupPersonalFragment implements BeanHolder, HasViews, OnViewChangedListener {


    public static final String M_GROUP_ARG = "mGroup";

    public static final String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";

    public static final String M_SHOW_SECTION_HEADERS_ARG = "mShowSectionHeaders";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registrations made by init_ and by super.onCreate go to this fragment's own notifier.
        // Putting the previous notifier back afterwards keeps later registrations elsewhere from
        // landing here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView and after onDestroyView, so lookups made at those times
        // return null views.
        return (contentView_ == null)?null:(T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The fragment_recommendationgroup layout is inflated only when the parent's onCreateView
        // returns no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_recommendationgroup, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and the bound views stops the fragment from holding a destroyed view
        // hierarchy while the fragment object itself lives on.
        contentView_ = null;
        mSwipeRefreshLayout = null;
        mRecyclerView = null;
        txtFallback = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are injected before the helpers and the saved state, so overrideProfileId,
        // mGroup and mShowSectionHeaders are already set when super.onCreate runs.
        injectFragmentArguments_();
        mRestClient = BsRESTClient_.getInstance_(getActivity(), this);
        mProfileUtil = ProfileUtil_.getInstance_(getActivity(), this);
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged for the listener registered in init_, which is what makes the
        // views available inside afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RecommendationGroupPersonalFragment_.FragmentBuilder_ builder() {
        return new RecommendationGroupPersonalFragment_.FragmentBuilder_();
    }

    /**
     * Holds one bean per class: putBean with a class already present replaces the old bean, and
     * getBean returns null for a class never stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of these ids missing from the inflated layout leaves its field null.
        mSwipeRefreshLayout = hasViews.internalFindViewById(R.id.fragment_vaccinationrecommendations_swiperefreshlayout);
        mRecyclerView = hasViews.internalFindViewById(R.id.fragment_vaccinationrecommendations_recyclerview);
        txtFallback = hasViews.internalFindViewById(R.id.fragment_recommendationgroup_fallback);
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            // Each field is assigned only when its key is present, so a missing argument keeps the
            // default value declared in the parent class.
            if (args.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
                overrideProfileId = args.getInt(OVERRIDE_PROFILE_ID_ARG);
            }
            if (args.containsKey(M_GROUP_ARG)) {
                mGroup = ((VaccinationGroup) args.getSerializable(M_GROUP_ARG));
            }
            if (args.containsKey(M_SHOW_SECTION_HEADERS_ARG)) {
                mShowSectionHeaders = args.getBoolean(M_SHOW_SECTION_HEADERS_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mAutoTrackingEnabled is the only value saved here; the other inputs come back from the
        // fragment arguments when the fragment is recreated.
        outState.putBoolean("mAutoTrackingEnabled", mAutoTrackingEnabled);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // Runs only for a non-null bundle; on a fresh start the field keeps its default.
        mAutoTrackingEnabled = savedInstanceState.getBoolean("mAutoTrackingEnabled");
    }

    @Override
    void onLoadSuccess(final List<RecommendationGroupFragment.Section> sections) {
        // Posts to the main thread with no delay. The getActivity check drops the result if the
        // fragment was detached while the load ran, so the parent never updates a detached
        // fragment.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                if (getActivity() != null) {
                    RecommendationGroupPersonalFragment_.super.onLoadSuccess(sections);
                }
            }

        }
        , 0);
    }

    @Override
    void onLoadError(final Exception ex) {
        // Same hand-off as onLoadSuccess: the error is ignored if the fragment has lost its
        // activity.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                if (getActivity() != null) {
                    RecommendationGroupPersonalFragment_.super.onLoadError(ex);
                }
            }

        }
        , 0);
    }

    @Override
    protected void loadRecommendations(final VaccinationGroup group) {
        // The parent's load runs off the main thread. Any Throwable is passed to the default
        // uncaught-exception handler rather than being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    RecommendationGroupPersonalFragment_.super.loadRecommendations(group);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void loadVaccinationGroup() {
        // Same background pattern as loadRecommendations, here for the parent's group load.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    RecommendationGroupPersonalFragment_.super.loadVaccinationGroup();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Each setter writes one key into args. build() creates this subclass so that the background
     * and UI-thread overrides apply.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<RecommendationGroupPersonalFragment_.FragmentBuilder_, RecommendationGroupPersonalFragment>
    {


        @Override
        public RecommendationGroupPersonalFragment build() {
            RecommendationGroupPersonalFragment_ fragment_ = new RecommendationGroupPersonalFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public RecommendationGroupPersonalFragment_.FragmentBuilder_ overrideProfileId(int overrideProfileId) {
            args.putInt(OVERRIDE_PROFILE_ID_ARG, overrideProfileId);
            return this;
        }

        public RecommendationGroupPersonalFragment_.FragmentBuilder_ mGroup(VaccinationGroup mGroup) {
            args.putSerializable(M_GROUP_ARG, mGroup);
            return this;
        }

        public RecommendationGroupPersonalFragment_.FragmentBuilder_ mShowSectionHeaders(boolean mShowSectionHeaders) {
            args.putBoolean(M_SHOW_SECTION_HEADERS_ARG, mShowSectionHeaders);
            return this;
        }

    }

}
