/*
 * Subclass that wires up VaccinationRecommendationFragment. It copies fragment arguments into
 * fields, saves and restores state, looks up views, supplies the REST client, moves the load onto
 * a background executor and moves the callbacks onto the UI thread. onCreate registers this
 * fragment with its own view-change notifier, then reads the arguments, gets the client and
 * restores saved state, all before the superclass onCreate performs injection. Later,
 * onViewCreated fires that notifier, whose onViewChanged assigns both views and calls afterViews.
 * builder() creates instances of this subclass with an argument bundle.
 */
package at.or.wellarel.gui.vaccinationrecord.recommendations.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.Disease;
import at.or.wellarel.data.entities.VaccinationGroup;
import at.or.wellarel.data.entities.VaccinationRecommendation;
import at.or.wellarel.data.webservice.service.BsRESTClient_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.joda.time.LocalDate;

public final class VaccinationRecommendationFragment_
        extends VaccinationRecommendationFragment
        implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * These keys also serve as saved-state keys for mGroup and mDisease, so arguments and saved
     * state use the same names.
     */
    public static final String M_DISEASE_ARG = "mDisease";

    public static final String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";

    public static final String M_GROUP_ARG = "mGroup";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * The notifier is swapped in only around init_, so the registration inside it lands on this
     * fragment's notifier; the previous notifier is put back afterwards.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating the fragment's layout when the superclass supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_vaccinationrecommendation, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the references lets a later onCreateView and onViewChanged start from fresh
        // views.
        contentView_ = null;
        mSwipeRefreshLayout = null;
        mRecyclerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        mBsRESTClient = BsRESTClient_.getInstance_(getActivity(), this);
        // Restored state is applied after the arguments, so it wins: a group looked up by a load
        // survives recreation even though the argument held null.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged for the listener registered in init_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static VaccinationRecommendationFragment_.FragmentBuilder_ builder() {
        return new VaccinationRecommendationFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanType) {
        return (T) beans_.get(beanType);
    }

    @Override
    public <T> void putBean(Class<T> beanType, T bean) {
        beans_.put(beanType, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are assigned before afterViews so that it can configure mRecyclerView.
        mSwipeRefreshLayout = hasViews.internalFindViewById(R.id.fragment_vaccinationrecommendation_swiperefreshlayout);
        mRecyclerView = hasViews.internalFindViewById(R.id.fragment_vaccinationrecommendation_recyclerview);
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Keys that are missing leave their fields as they were.
        if (args != null) {
            if (args.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
                overrideProfileId = args.getInt(OVERRIDE_PROFILE_ID_ARG);
            }
            if (args.containsKey(M_GROUP_ARG)) {
                mGroup = ((VaccinationGroup) args.getSerializable(M_GROUP_ARG));
            }
            if (args.containsKey(M_DISEASE_ARG)) {
                mDisease = ((Disease) args.getSerializable(M_DISEASE_ARG));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(M_GROUP_ARG, mGroup);
        outState.putSerializable(M_DISEASE_ARG, mDisease);
        // The date of birth is kept so that a restored, looked-up group can still be dropped when
        // the profile's date of birth differs.
        outState.putSerializable("mGroupDateOfBirth", mGroupDateOfBirth);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // Nothing is restored on first creation, so the arguments alone apply.
        if (savedInstanceState == null) {
            return;
        }
        mGroup = ((VaccinationGroup) savedInstanceState.getSerializable(M_GROUP_ARG));
        mDisease = ((Disease) savedInstanceState.getSerializable(M_DISEASE_ARG));
        mGroupDateOfBirth = ((LocalDate) savedInstanceState.getSerializable("mGroupDateOfBirth"));
    }

    @Override
    void onLoadSuccess(final VaccinationRecommendation vaccinationRecommendation) {
        // Posted to the UI thread; the superclass method runs only if the fragment still has an
        // activity when the task runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    VaccinationRecommendationFragment_.super.onLoadSuccess(vaccinationRecommendation);
                }
            }
        }, 0L);
    }

    @Override
    void onLoadError() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    VaccinationRecommendationFragment_.super.onLoadError();
                }
            }
        }, 0L);
    }

    @Override
    void showWaitingAnimation(final boolean show) {
        // Posted to the UI thread, so a caller on any thread can use it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VaccinationRecommendationFragment_.super.showWaitingAnimation(show);
            }
        }, 0L);
    }

    @Override
    void loadVaccinationRecommendation() {
        // The superclass load catches Exception itself; any other Throwable that reaches here goes
        // to the default uncaught-exception handler on the background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    VaccinationRecommendationFragment_.super.loadVaccinationRecommendation();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, VaccinationRecommendationFragment> {
        @Override
        public VaccinationRecommendationFragment build() {
            // Builds this subclass, so that all the wiring above applies, with the collected
            // arguments attached.
            VaccinationRecommendationFragment_ fragment_ = new VaccinationRecommendationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ overrideProfileId(int overrideProfileId) {
            args.putInt(VaccinationRecommendationFragment_.OVERRIDE_PROFILE_ID_ARG, overrideProfileId);
            return this;
        }

        public FragmentBuilder_ mGroup(VaccinationGroup mGroup) {
            args.putSerializable(M_GROUP_ARG, mGroup);
            return this;
        }

        public FragmentBuilder_ mDisease(Disease mDisease) {
            args.putSerializable(M_DISEASE_ARG, mDisease);
            return this;
        }
    }
}
