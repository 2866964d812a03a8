/*
 * Subclass of VaccinesFragment that inflates fragment_vaccines, binds the @ViewById fields once a
 * view exists and then calls afterViews. It also reads the overrideProfileId argument and moves
 * the annotated methods onto their threads. searchVaccines runs on a background executor.
 * onSearchSuccess and onSearchError are posted to the UI thread and skipped if the fragment has no
 * activity by then. Views are released in onDestroyView and bound again on the next view creation.
 */
package at.or.wellarel.gui.vaccinationrecord.vaccines;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.Vaccine;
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

public final class VaccinesFragment_ extends VaccinesFragment
        implements HasViews, OnViewChangedListener, BeanHolder {

    /**
     * Argument key, the same string the builder writes in overrideProfileId.
     */
    public final static String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";

    /**
     * Collects listeners registered during onCreate. It fires them from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Instances keyed by class, for the BeanHolder lookups below.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    private View contentView_;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // This fragment's notifier is installed while init_ and super.onCreate run, so the
        // registration in init_ lands on it. Afterwards the previous notifier is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // contentView_ is null before onCreateView and after onDestroyView, so lookups then return
        // null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from super takes precedence. Otherwise the layout is inflated without attaching,
        // because the fragment manager attaches the returned view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_vaccines, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mSwipeRefreshLayout = null;
        mRecyclerView = null;
        vgpSearch = null;
        txtSearch = null;
        txtFallback = null;
        btnFallback = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This leads to onViewChanged, so afterViews runs on every new view, for example on return
        // from the back stack. It then builds a new adapter and starts a new search.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings("unchecked")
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
        mSwipeRefreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.fragment_vaccines_swiperefresh);
        mRecyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.fragment_vaccines_recyclerview);
        vgpSearch = (ViewGroup) hasViews.internalFindViewById(R.id.fragment_vaccines_search_container);
        txtSearch = (SearchEditText) hasViews.internalFindViewById(R.id.fragment_vaccines_search);
        txtFallback = (TextView) hasViews.internalFindViewById(R.id.fragment_vaccines_fallback);
        btnFallback = (Button) hasViews.internalFindViewById(R.id.fragment_vaccines_fallback_button);
        // Called last, because afterViews uses the fields bound just above.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
                // Set only when the key is present. Otherwise the inherited field keeps its
                // current value.
                overrideProfileId = args_.getInt(OVERRIDE_PROFILE_ID_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, VaccinesFragment> {

        public FragmentBuilder_ overrideProfileId(int arg) {
            args.putInt("overrideProfileId", arg);
            return this;
        }

        @Override
        public VaccinesFragment build() {
            VaccinesFragment_ fragment_ = new VaccinesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    @Override
    protected void onSearchSuccess(final List<Vaccine> vaccines) {
        // By the time the task runs the fragment may be detached. The getActivity check then skips
        // the update.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                if (getActivity() != null) {
                    VaccinesFragment_.super.onSearchSuccess(vaccines);
                }
            }
        }, 0L);
    }

    @Override
    protected void onSearchError(final Exception ex) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                if (getActivity() != null) {
                    VaccinesFragment_.super.onSearchError(ex);
                }
            }
        }, 0L);
    }

    @Override
    protected void searchVaccines(final String searchString) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    VaccinesFragment_.super.searchVaccines(searchString);
                } catch (Throwable e) {
                    // Any throwable escaping searchVaccines goes to the default uncaught handler
                    // instead of being lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
