/*
 * Extends PharmaciesMapFragment with the AndroidAnnotations wiring. onCreate registers for
 * view-change notification and obtains the DataAccessHandler instance. onCreateView falls back to
 * the map layout, and onViewChanged binds the root, the refresh layout and the fallback widgets
 * before calling afterViews. loadPharmacies is moved to a background task, while the spinner,
 * success, error and cluster calls it makes are posted back to the UI thread and skipped when no
 * activity is attached by then. The localisation menu item is routed to onRefreshButtonClicked.
 */
package at.or.wellarel.gui.pharmacies;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.or.wellarel.R;
import at.or.wellarel.data.DataAccessHandler_;
import at.or.wellarel.data.entities.MapPharmacy;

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

public final class PharmaciesMapFragment_
        extends PharmaciesMapFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{


    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Inflated root searched by internalFindViewById; it is null outside the created-view
     * lifetime.
     */
    private View contentView_;
    /**
     * Bean registry keyed by class; getBean gives null for a class that was never stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is active only while init_ and the parent's onCreate run, then
        // the prior one is restored.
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
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only if the parent returns no view; this layout must hold the map child
            // fragment that afterViews looks up.
            contentView_ = inflater.inflate(R.layout.fragment_map, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With these fields cleared, the null checks in onLoadError, onLoadSuccess and
        // showWaitingAnimation take their early path if a posted task runs after the view is gone.
        contentView_ = null;
        mRoot = null;
        mSwipeRefreshLayout = null;
        vgpFallback = null;
        txtFallback = null;
        btnFallback = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Obtained before super.onCreate so the parent can use the handler from its first
        // callback.
        mDataAccessHandler = DataAccessHandler_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the fields and then runs afterViews, which starts the map setup.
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
        // Only widgets are looked up here; mSupportMapFragment is a child fragment and is found
        // later by afterViews.
        mRoot = ((CoordinatorLayout) hasViews.internalFindViewById(R.id.fragment_map_root));
        mSwipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.fragment_map_swiperefreshlayout));
        vgpFallback = ((ViewGroup) hasViews.internalFindViewById(R.id.fragment_pharmacies_map_fallback));
        txtFallback = ((TextView) hasViews.internalFindViewById(R.id.fragment_pharmacies_map_fallback_textview));
        btnFallback = ((Button) hasViews.internalFindViewById(R.id.fragment_pharmacies_map_fallback_button));
        afterViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id_ = item.getItemId();
        // The localisation item is consumed here and forces a location refresh; all other items go
        // to the parent.
        if (id_ == R.id.menu_pharmacy_localisation) {
            onRefreshButtonClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Helper class for creating a builder to start this fragment.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, PharmaciesMapFragment> {


        @Override
        public PharmaciesMapFragment build() {
            // Returns the subclass, so the wiring applies to the built fragment.
            PharmaciesMapFragment_ fragment_ = new PharmaciesMapFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    @Override

    void showWaitingAnimation(final boolean show) {
        // Posted to the UI thread because the parent's loadPharmacies calls it from its background
        // task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override

            public void run() {
                if (getActivity() != null) {
                    PharmaciesMapFragment_.super.showWaitingAnimation(show);
                }
            }

        }, 0L);
    }

    @Override

    void onLoadError(final Exception ex) {
        // The error UI is updated on the UI thread and only while an activity is attached.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override

            public void run() {
                if (getActivity() != null) {
                    PharmaciesMapFragment_.super.onLoadError(ex);
                }
            }

        }, 0L);
    }

    @Override

    void onLoadSuccess() {
        // The success view changes are made on the UI thread and only while an activity is
        // attached.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override

            public void run() {
                if (getActivity() != null) {
                    PharmaciesMapFragment_.super.onLoadSuccess();
                }
            }

        }, 0L);
    }

    @Override

    void addItemsToMapManager(final List<MapPharmacy> items) {
        // Cluster changes touch the map, so they run on the UI thread and are skipped after
        // detachment.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override

            public void run() {
                if (getActivity() != null) {
                    PharmaciesMapFragment_.super.addItemsToMapManager(items);
                }
            }

        }, 0L);
    }

    @Override

    void loadPharmacies() {
        // The parent's load, including the data fetch, runs off the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override

            public void execute() {
                try {
                    PharmaciesMapFragment_.super.loadPharmacies();
                } catch (Throwable e) {
                    // A Throwable that escapes the load goes to the default uncaught handler
                    // rather than being swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
