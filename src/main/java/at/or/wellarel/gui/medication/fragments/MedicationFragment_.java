/*
 * Concrete fragment class that adds view binding, argument reading, options-menu handling and a
 * builder to MedicationFragment. onCreate temporarily installs this fragment's view-change
 * notifier while init_ registers the listener, reads the overrideProfileId argument, obtains
 * ProfileUtil and enables the options menu. onViewCreated then fires onViewChanged, which looks up
 * the pager and bottom navigation and calls afterViews. Building the menu passes the add item to
 * medicationMenuItemInit, and selecting that item calls onOptionsItemAdd.
 */
package at.or.wellarel.gui.medication.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import at.or.wellarel.R;
import at.or.wellarel.gui.common.widgets.ApoBottomNavigationView;
import at.or.wellarel.util.ProfileUtil_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MedicationFragment_
        extends MedicationFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    public static final String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration inside init_ lands on it; the
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the arguments and mProfileUtil are already set when
        // MedicationFragment.onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, since contentView_ is null
        // then.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating fragment_medication when the superclass supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_medication, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references after destruction is what the null checks on
        // mBottomNavigation in MedicationFragment rely on.
        contentView_ = null;
        mViewPager = null;
        mBottomNavigation = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        mProfileUtil = ProfileUtil_.getInstance_(getActivity(), this);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, and through it afterViews, once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Bean storage keyed by class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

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
        mViewPager = (ViewPager) hasViews.internalFindViewById(R.id.fragment_medication_viewpager);
        mBottomNavigation = (ApoBottomNavigationView) hasViews.internalFindViewById(R.id.fragment_medication_bottom_nav);
        // Both views are assigned before afterViews, which uses them without null checks.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            // Assigned only when the argument is present; otherwise overrideProfileId keeps its
            // inherited value.
            if (args.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
                overrideProfileId = args.getInt(OVERRIDE_PROFILE_ID_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_medication, menu);
        MenuItem medicationAddItem = menu.findItem(R.id.menu_medication_add);
        // The add item's visibility is set from the current page before the superclass menu
        // handling runs.
        medicationMenuItemInit(medicationAddItem);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_medication_add) {
            onOptionsItemAdd();
            return true;
        }
        // Any other menu item goes to the superclass.
        return super.onOptionsItemSelected(item);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, MedicationFragment> {

        @Override
        public MedicationFragment build() {
            MedicationFragment_ fragment_ = new MedicationFragment_();
            // The builder's args, including any overrideProfileId, become the fragment arguments
            // that injectFragmentArguments_ reads back in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ overrideProfileId(int overrideProfileId) {
            args.putInt(OVERRIDE_PROFILE_ID_ARG, overrideProfileId);
            return this;
        }
    }
}
