/*
 * Subclass of DiseaseGroupsFragment that uses AndroidAnnotations to bind views, read fragment
 * arguments, supply a REST client and move work between threads. onCreate installs this fragment's
 * own notifier, and init_ registers the fragment on it, reads overrideProfileId and gets the
 * client. onViewCreated then fires the notifier, whose onViewChanged looks up the six views and
 * calls afterViews. Searches run on a background executor. Their success and error callbacks are
 * posted back to the UI thread and dropped once the fragment has no activity. FragmentBuilder_
 * creates instances that carry an argument bundle.
 */
package at.or.wellarel.gui.vaccinationrecord.diseases;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.DiseaseGroup;
import at.or.wellarel.data.webservice.service.BsRESTClient_;
import at.or.wellarel.gui.common.SearchEditText;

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

public final class DiseaseGroupsFragment_
    extends DiseaseGroupsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key read by injectFragmentArguments_. FragmentBuilder_.overrideProfileId writes the same
     * text as a literal, so the two must stay equal.
     */
    public final static String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";
    /**
     * Set in onCreateView and cleared in onDestroyView. While it is null, internalFindViewById
     * returns null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by class. getBean returns null for a class never put, and putBean replaces any earlier
     * bean for the same class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that registrations during init_ and super.onCreate
        // reach it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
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
        // The superclass may supply its own view. Otherwise fragment_diseases is inflated with
        // attachToRoot false, because the fragment manager attaches the returned view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_diseases, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference so the destroyed hierarchy is not held. onViewChanged binds
        // them again when a new view is created.
        contentView_ = null;
        vgpSearch = null;
        txtSearch = null;
        mSwipeRefreshLayout = null;
        mRecyclerView = null;
        txtFallback = null;
        btnFallback = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        mRestClient = BsRESTClient_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has set contentView_, so the lookups in onViewChanged find the
        // views before afterViews uses them.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        vgpSearch = ((ViewGroup) hasViews.internalFindViewById(R.id.fragment_diseases_search_container));
        txtSearch = ((SearchEditText) hasViews.internalFindViewById(R.id.fragment_diseases_search));
        mSwipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.fragment_diseases_swiperefresh));
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.fragment_diseases_recyclerview));
        txtFallback = ((TextView) hasViews.internalFindViewById(R.id.fragment_diseases_fallback));
        btnFallback = ((Button) hasViews.internalFindViewById(R.id.fragment_diseases_fallback_button));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // If the key is absent, overrideProfileId keeps whatever value it already had.
            if (args_.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
                overrideProfileId = args_.getInt(OVERRIDE_PROFILE_ID_ARG);
            }
        }
    }

    @Override
    void onSearchSuccess(final List<DiseaseGroup> diseaseGroups) {
        // Posts to the UI thread with no delay. The getActivity check skips the result if the
        // fragment was detached while the search ran.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    DiseaseGroupsFragment_.super.onSearchSuccess(diseaseGroups);
                }
            }

        }, 0L);
    }

    @Override
    void onSearchError(final Exception e) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    DiseaseGroupsFragment_.super.onSearchError(e);
                }
            }

        }, 0L);
    }

    @Override
    protected void searchDiseaseGroups(final String searchTerm) {
        // The superclass search runs off the UI thread. Any Throwable goes to the default uncaught
        // exception handler instead of being lost with the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    DiseaseGroupsFragment_.super.searchDiseaseGroups(searchTerm);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, DiseaseGroupsFragment>
    {


        @Override
        public DiseaseGroupsFragment build() {
            DiseaseGroupsFragment_ fragment_ = new DiseaseGroupsFragment_();
            // args is the bundle filled by the builder's setters, such as overrideProfileId below.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ overrideProfileId(int overrideProfileId) {
            args.putInt("overrideProfileId", overrideProfileId);
            return this;
        }

    }

}
