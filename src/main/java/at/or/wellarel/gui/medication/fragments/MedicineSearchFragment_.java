/*
 * Connects the search fragment to the AndroidAnnotations lifecycle: it binds views, reads
 * arguments, adds the scan menu item and reposts UI updates to the main thread. During onCreate it
 * briefly installs its own OnViewChangedNotifier so that init_ registers this fragment as
 * listener; after onViewCreated that notifier calls onViewChanged, which looks up the view fields
 * and then runs afterViews and initView. onDestroyView clears the view references, so the parent's
 * null checks skip UI work while no view exists. reInitMedicines, showEmptyView and
 * handleUpdateResult are reposted through UiThreadExecutor, so the endless adapter's callbacks can
 * invoke them from any thread.
 */
package at.or.wellarel.gui.medication.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import at.or.wellarel.R;
import at.or.wellarel.gui.common.SearchEditText;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MedicineSearchFragment_ extends MedicineSearchFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    public static final String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is active only while init_ runs, so registration lands on
        // it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view exists or after it is destroyed.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view when it returns one, and otherwise inflates the search layout.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_medication_medicine_search, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references lets the parent's null checks skip UI work until a new view is
        // bound.
        contentView_ = null;
        mListViewMedicines = null;
        vgpSearch = null;
        txtSearch = null;
        txtDisclaimer = null;
        txtEmpty = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Required so that onCreateOptionsMenu is called and the scan item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this fragment, which binds the fields and initialises the view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never stored.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id in contentView_; an id missing from the layout leaves the
        // field null.
        mListViewMedicines = hasViews.internalFindViewById(R.id.fragment_medication_medicine_list_view);
        vgpSearch = hasViews.internalFindViewById(R.id.fragment_medication_medicine_search_background);
        txtSearch = hasViews.internalFindViewById(R.id.fragment_medication_medicine_search_input);
        txtDisclaimer = hasViews.internalFindViewById(R.id.fragment_medicine_search_disclaimer);
        txtEmpty = hasViews.internalFindViewById(R.id.fragment_medicine_search_empty);

        // afterViews runs before initView, and initView needs the list view and search input bound
        // above.
        afterViews();
        initView();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // overrideProfileId is only assigned when the argument is present, so otherwise it
            // keeps its existing value.
            if (args_.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
                overrideProfileId = args_.getInt(OVERRIDE_PROFILE_ID_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu aMenu, final MenuInflater aMenuInflater) {
        aMenuInflater.inflate(R.menu.menu_medicine_search, aMenu);
        super.onCreateOptionsMenu(aMenu, aMenuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem aMenuItem) {
        // The scan item starts a scan, and any other item goes to the parent.
        if (aMenuItem.getItemId() == R.id.menu_medicine_search_scan) {
            onScanClicked();
            return true;
        }
        return super.onOptionsItemSelected(aMenuItem);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, MedicineSearchFragment> {

        @Override
        public MedicineSearchFragment build() {
            // Builds this subclass rather than the parent, so the lifecycle hooks and thread
            // reposting apply.
            MedicineSearchFragment_ fragment_ = new MedicineSearchFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ overrideProfileId(int aOverrideProfileId) {
            // Uses the same key that injectFragmentArguments_ reads back in onCreate.
            args.putInt(OVERRIDE_PROFILE_ID_ARG, aOverrideProfileId);
            return this;
        }
    }

    @Override
    protected void reInitMedicines() {
        // Posted with an empty id and no delay; the getActivity check skips the rebuild if the
        // fragment has been detached by the time it runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    MedicineSearchFragment_.super.reInitMedicines();
                }
            }
        }, 0L);
    }

    @Override
    protected void showEmptyView(final boolean aVisible) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    MedicineSearchFragment_.super.showEmptyView(aVisible);
                }
            }
        }, 0L);
    }

    @Override
    protected void handleUpdateResult(final boolean hasEmptyResponse, final boolean hasError) {
        // There is no activity check here because the parent method already returns when the
        // fragment is not added.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MedicineSearchFragment_.super.handleUpdateResult(hasEmptyResponse, hasError);
            }
        }, 0L);
    }
}
