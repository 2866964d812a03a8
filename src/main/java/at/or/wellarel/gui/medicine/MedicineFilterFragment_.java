/*
 * Adds argument reading, REST-client setup, view binding, an options menu and thread switching
 * around the filtering logic inherited from MedicineFilterFragment. onCreate installs this
 * fragment's own view-change notifier while init_ registers the fragment with it, reads the
 * arguments bundle and obtains the client. onCreateView keeps or inflates the content view, and
 * onViewCreated fires the notifier so that onViewChanged binds the recycler view and empty view
 * and then calls afterViews. showEmptyView and onListChanged are reposted to the UI thread, and
 * loadCategories runs on a background executor. FragmentBuilder_ writes the profile id and
 * categories into the same bundle keys that injectFragmentArguments_ reads back.
 */
package at.or.wellarel.gui.medicine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.medicine.MedicineFilterCategory;
import at.or.wellarel.data.webservice.service.BsRESTClient_;

import java.util.ArrayList;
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

public final class MedicineFilterFragment_
    extends MedicineFilterFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";
    public final static String FILTER_CATEGORIES_ARG = "filterCategories";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_, so registerOnViewChangedListener attaches
        // this fragment to its own notifier. The previous notifier is restored after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because contentView_ is set
        // only between those two calls.
        View view = contentView_;
        if (view == null) {
            return null;
        } else {
            return view.findViewById(id);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass is kept. The layout is inflated only when super
        // returns null, with attachToRoot false so the container attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_medicine_filter, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these fields drops the references to the destroyed view hierarchy.
        // onViewChanged binds them again once a new view is created.
        contentView_ = null;
        filterRecyclerView = null;
        emptyView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        mRestClient = BsRESTClient_.getInstance_(getActivity(), this);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is the point where onViewChanged runs, so view fields are bound and afterViews is
        // called only once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass_) {
        return ((T) beans_.get(beanClass_));
    }

    @Override
    public <T> void putBean(Class<T> beanClass_, T bean) {
        beans_.put(beanClass_, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If an id is not found in the content view, the field is left null.
        filterRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.fragment_medicine_filter_recyclerview));
        emptyView = ((TextView) hasViews.internalFindViewById(R.id.fragment_medicine_filter_empty));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Each field is overwritten only when its key is in the bundle, so a missing key keeps
            // the superclass's default value.
            if (args_.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
                overrideProfileId = args_.getInt(OVERRIDE_PROFILE_ID_ARG);
            }
            if (args_.containsKey(FILTER_CATEGORIES_ARG)) {
                filterCategories = ((ArrayList<MedicineFilterCategory> ) args_.getSerializable(FILTER_CATEGORIES_ARG));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_medicine_filter, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the reset item is handled here. Every other item goes to the superclass.
        if (item.getItemId() == R.id.menu_medicine_filter_reset) {
            onFilterReset();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    void showEmptyView(final boolean isEmptyView) {
        // The superclass call is posted to the UI thread with zero delay. It is skipped if the
        // fragment has lost its activity by the time it runs, so a late call from background
        // loading does nothing.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    MedicineFilterFragment_.super.showEmptyView(isEmptyView);
                }
            }
        }
        , 0L);
    }

    @Override
    protected void onListChanged(final List<MedicineFilterCategory> categories) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    MedicineFilterFragment_.super.onListChanged(categories);
                }
            }
        }
        , 0L);
    }

    @Override
    void loadCategories() {
        // The superclass loading runs off the calling thread. Any Throwable is passed to the
        // default uncaught-exception handler rather than being dropped inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MedicineFilterFragment_.super.loadCategories();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MedicineFilterFragment>
    {


        @Override
        public MedicineFilterFragment build() {
            // The subclass is instantiated so the argument reading and thread switching apply,
            // even though the declared return type is the base fragment.
            MedicineFilterFragment_ fragment_ = new MedicineFilterFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * For example, overrideProfileId(7) stores 7 under "overrideProfileId", and
         * injectFragmentArguments_ then assigns it to overrideProfileId in onCreate.
         */
        public FragmentBuilder_ overrideProfileId(int overrideProfileId) {
            args.putInt(OVERRIDE_PROFILE_ID_ARG, overrideProfileId);
            return this;
        }

        public FragmentBuilder_ filterCategories(ArrayList<MedicineFilterCategory> filterCategories) {
            args.putSerializable(FILTER_CATEGORIES_ARG, filterCategories);
            return this;
        }

    }

}
