/*
 * Wires DashboardFragment into the AndroidAnnotations lifecycle. onCreate injects the profile
 * override argument and the data and REST helpers. onCreateView keeps the root view, and
 * onViewCreated fires a view-changed notice that looks up the recycler view and runs afterViews.
 * The load methods run on a background executor, and their result callbacks run on the UI thread
 * only while the fragment is still attached. FragmentBuilder_ creates instances and stores
 * arguments under the same key that onCreate reads back.
 */
package at.or.wellarel.gui.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import at.or.wellarel.R;
import at.or.wellarel.data.DataAccessHandler_;
import at.or.wellarel.data.domain.Medicine;
import at.or.wellarel.data.webservice.service.ApoRESTClient_;
import at.or.wellarel.data.webservice.service.BsRESTClient_;
import at.or.wellarel.util.ProfileUtil_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the dashboard list, the data handler and REST clients into DashboardFragment, runs the
 * pharmacy, news and medicine loads in the background and their results on the UI thread.
 */
public final class DashboardFragment_
    extends DashboardFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Argument key shared by FragmentBuilder_.overrideProfileId, which writes it, and
     * injectFragmentArguments_, which reads it.
     */
    public static final String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";
    /**
     * Root view from onCreateView. It is null before that call and after onDestroyView, and
     * internalFindViewById returns null in both windows.
     */
    private View contentView_;
    /**
     * Notifier owned by this instance. It only holds listeners registered while it was installed
     * as the current notifier during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store keyed by class. A class with no entry gives null from getBean, and putting a
     * class again replaces its bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier so the registration inside init_ lands on it rather
        // than on another screen's. The previous notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the argument, the helpers and the options-menu flag are
        // already set when the superclass's onCreate code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view. Only when it returns null is the gray
        // recycler-view layout inflated, unattached, for this container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_recycler_view_gray, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Drops the view references after the superclass has torn down, so the fragment does not
        // keep the old hierarchy alive while it has no view.
        super.onDestroyView();
        contentView_ = null;
        mRecyclerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Each helper is fetched with the host activity as context. The REST clients and profile
        // util also receive this fragment as the bean holder.
        mDataAccessHandler = DataAccessHandler_.getInstance_(getActivity());
        mRestClient = BsRESTClient_.getInstance_(getActivity(), this);
        mApoRestClient = ApoRESTClient_.getInstance_(getActivity(), this);
        mProfileUtil = ProfileUtil_.getInstance_(getActivity(), this);
        // Without this flag onCreateOptionsMenu below is never called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after the superclass has finished. The recycler-view lookup and
        // afterViews therefore run once for each created view, including after a view is rebuilt.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Reads through contentView_. If the layout has no recycler_view id, the field is null
        // when afterViews runs.
        mRecyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recycler_view);
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            // The field is overwritten only when the key is present, so a fragment built without
            // overrideProfileId keeps its declared default.
            if (args.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
                overrideProfileId = args.getInt(OVERRIDE_PROFILE_ID_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The dashboard items are inflated before the superclass adds its own.
        menuInflater.inflate(R.menu.menu_dashboard, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumes the shortcuts item by returning true. Any other id is passed on to the
        // superclass.
        if (item.getItemId() == R.id.menu_dashboard_shortcuts) {
            onMenuShortcutsClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    void onPharmacyResult() {
        // Posts to the UI thread with zero delay. The getActivity check skips the callback when
        // the fragment was detached before it ran, for example when a load finishes after the
        // screen closed.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    DashboardFragment_.super.onPharmacyResult();
                }
            }
        }, 0);
    }

    @Override
    void onNewsResult(final int updatedNewsCount) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    DashboardFragment_.super.onNewsResult(updatedNewsCount);
                }
            }
        }, 0);
    }

    @Override
    public void onMedicineSaveSuccess() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    DashboardFragment_.super.onMedicineSaveSuccess();
                }
            }
        }, 0);
    }

    @Override
    public void onMedicineSaveError() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    DashboardFragment_.super.onMedicineSaveError();
                }
            }
        }, 0);
    }

    @Override
    void updateNearbyPharmacy(final double lat, final double lon) {
        // Runs the superclass work on the background executor with empty id and serial and no
        // delay, so these calls are not queued behind one another. A thrown error goes to the
        // default uncaught-exception handler instead of ending silently on the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    DashboardFragment_.super.updateNearbyPharmacy(lat, lon);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadNews() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    DashboardFragment_.super.loadNews();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void addMedicineToGroup(final Medicine medicine, final int groupId) {
        // Same background handoff as the loads above; medicine and groupId are captured as final
        // for the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    DashboardFragment_.super.addMedicineToGroup(medicine, groupId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, DashboardFragment> {

        @Override
        public DashboardFragment build() {
            // Creates the subclass so the injection above takes place, and hands it the arguments
            // collected by the builder.
            DashboardFragment_ fragment_ = new DashboardFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * For example, overrideProfileId(7) stores 7 under "overrideProfileId", and onCreate then
         * sets the fragment's overrideProfileId to 7.
         */
        public FragmentBuilder_ overrideProfileId(int overrideProfileId) {
            args.putInt(OVERRIDE_PROFILE_ID_ARG, overrideProfileId);
            return this;
        }

    }

}
