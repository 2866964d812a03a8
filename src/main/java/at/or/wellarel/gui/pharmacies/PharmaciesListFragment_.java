/*
 * Extends PharmaciesListFragment with the wiring that the AndroidAnnotations API expects. onCreate
 * registers this fragment for view-change notification, reads its argument and obtains the data
 * handler. onCreateView falls back to the list layout, and onViewCreated triggers onViewChanged,
 * which binds every widget field and then calls afterViews. The search restart and the load
 * callbacks are posted to the UI thread and are dropped if no activity is attached by then, while
 * loadPharmacies runs as a background task. FragmentBuilder_ creates instances that carry an
 * optional override profile id in their arguments.
 */
package at.or.wellarel.gui.pharmacies;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.or.wellarel.R;
import at.or.wellarel.data.DataAccessHandler_;
import at.or.wellarel.data.dto.PharmacyWrapper;
import at.or.wellarel.gui.common.SearchEditText;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PharmaciesListFragment_
        extends PharmaciesListFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{
    /**
     * The constant OVERRIDE_PROFILE_ID_ARG.
     */
    public static final String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";
    /**
     * Collects this fragment as a listener during onCreate and fires once the view exists, so
     * widget fields are bound only after inflation.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view searched by internalFindViewById; it is null before onCreateView and after
     * onDestroyView, and lookups then return null.
     */
    private View contentView_;
    /**
     * Beans stored by class through putBean; getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only around init_ and super.onCreate, so that the
        // registration in init_ lands on this instance's notifier; restoring the previous one
        // afterwards leaves other registrations untouched.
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
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the parent takes precedence. The list layout is inflated without
        // attaching because the framework attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_pharmacies_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Widget references are cleared after the parent's teardown so the fragment, which can
        // outlive its view, keeps no stale widgets; onViewChanged binds them again on the next
        // view creation.
        super.onDestroyView();
        contentView_ = null;
        vgpSearch = null;
        txtSearch = null;
        cbxLoadAll = null;
        mSwipeRefreshLayout = null;
        mRecyclerView = null;
        mErrorText = null;
        mEmptyText = null;
        mSearchNearButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so overrideProfileId and mDataAccessHandler are already set
        // when the parent's onCreate executes.
        injectFragmentArguments_();
        mDataAccessHandler = DataAccessHandler_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after the parent's onViewCreated; this binds the fields and then runs afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Creates a builder for this fragment.
     *
     * @return a builder for creating this fragment
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null when the id is not in the layout. afterViews is called last so it
        // sees every bound field.
        vgpSearch = ((ViewGroup) hasViews.internalFindViewById(R.id.fragment_pharmacies_search_container));
        txtSearch = ((SearchEditText) hasViews.internalFindViewById(R.id.fragment_pharmacies_search));
        cbxLoadAll = ((CheckBox) hasViews.internalFindViewById(R.id.fragment_pharmacies_load_all_checkbox));
        mSwipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.fragment_pharmacies_list_swiperefreshlayout));
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.fragment_pharmacies_list_recyclerview));
        mErrorText = ((TextView) hasViews.internalFindViewById(R.id.fragment_pharmacies_error_text));
        mEmptyText = ((TextView) hasViews.internalFindViewById(R.id.fragment_pharmacies_empty_text));
        mSearchNearButton = ((Button) hasViews.internalFindViewById(R.id.fragment_pharmacies_search_near_button));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Without the key, overrideProfileId keeps its current field value; getInt is reached
            // only when the key is present.
            if (args_.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
                overrideProfileId = args_.getInt(OVERRIDE_PROFILE_ID_ARG);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id_ = item.getItemId();
        // Only the localisation item is handled and consumed here by returning true; all other
        // items go to the parent.
        if (id_ == R.id.menu_pharmacy_localisation) {
            localisationButton();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Helper class for creating a builder to start this fragment.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, PharmaciesListFragment> {


        public FragmentBuilder_ overrideProfileId(int overrideProfileId) {
            // Stored under OVERRIDE_PROFILE_ID_ARG, which injectFragmentArguments_ reads back in
            // onCreate.
            args.putInt(OVERRIDE_PROFILE_ID_ARG, overrideProfileId);
            return this;
        }

        @Override
        public PharmaciesListFragment build() {
            // Instantiates the subclass even though the declared return type is the parent, so all
            // the wiring above applies.
            PharmaciesListFragment_ fragment_ = new PharmaciesListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    @Override

    void restartSearch() {
        // Posted with no delay. The activity check inside skips the parent call if the fragment
        // was detached between posting and running.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override

            public void run() {
                if (getActivity() != null) {
                    PharmaciesListFragment_.super.restartSearch();
                }
            }

        }, 0L);
    }

    @Override

    void onLoadSuccess(final int page, final PharmacyWrapper respXML) {
        // The loaded page and response are handed to the parent on the UI thread, since the load
        // itself runs in the background.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override

            public void run() {
                if (getActivity() != null) {
                    PharmaciesListFragment_.super.onLoadSuccess(page, respXML);
                }
            }

        }, 0L);
    }

    @Override

    void onLoadError(final Exception ex) {
        // Error handling reaches the parent on the UI thread, under the same activity check.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override

            public void run() {
                if (getActivity() != null) {
                    PharmaciesListFragment_.super.onLoadError(ex);
                }
            }

        }, 0L);
    }

    @Override

    void loadPharmacies(final int page) {
        // The parent's load runs off the UI thread. Tasks given the same serial name,
        // load_pharmacies, are run one after another by BackgroundExecutor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "load_pharmacies") {


            @Override

            public void execute() {
                try {
                    PharmaciesListFragment_.super.loadPharmacies(page);
                } catch (Throwable e) {
                    // Any Throwable is passed to the default uncaught handler instead of being
                    // lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
