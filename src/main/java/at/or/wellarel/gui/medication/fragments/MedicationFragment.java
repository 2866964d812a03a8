/*
 * Top-level medication screen: a two-page ViewPager, with medicine groups at index 0 and the
 * overview at index 1, kept in step with a bottom navigation bar, plus an add-group menu item that
 * is visible only on the groups page. afterViews wires the adapter, the page listener and the
 * navigation listener, then runs onPageSelected for the current page so tracking, navigation
 * selection and menu visibility are right before any swipe. The adapter caches both child
 * fragments in fields; onResume refreshes them, and onPageScrollStateChanged uses the overview one
 * for a one-time feature discovery. Adding a group starts an activity for result, and its
 * ResultType becomes a snackbar.
 */
package at.or.wellarel.gui.medication.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.gui.NotificationHandler;
import at.or.wellarel.gui.base.ProfileAwareFragment;
import at.or.wellarel.gui.common.widgets.ApoBottomNavigationView;
import at.or.wellarel.gui.medication.activities.MedicineGroupAddActivity;
import at.or.wellarel.gui.medication.activities.MedicineGroupAddActivity_;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;
import at.or.wellarel.util.PreferenceHelper;
import at.or.wellarel.util.ProfileUtil;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;

import javax.inject.Inject;

public class MedicationFragment extends ProfileAwareFragment implements NotificationHandler, ViewPager.OnPageChangeListener {

    /**
     * Request code that onActivityResult matches to recognise the add-group activity's result.
     */
    private static final int REQUEST_GROUP_ADD = 200;
    /**
     * Page positions; getItem, instantiateItem, onPageSelected and the navigation listener all
     * depend on groups being 0 and overview being 1.
     */
    private static final int INDEX_GROUPS = 0;
    private static final int INDEX_OVERVIEW = 1;

    /**
     * Name of the SharedPreferences file that holds the one-time feature discovery flags.
     */
    private static final String DISCOVERY_SHARED_PREFS = "apo_discovery_feature";
    private static final String PREF_DISCOVERY_ONCE = "medication_fragment_discovery_triggered_once";
    /**
     * Becomes true once the overview discovery has actually been shown; from then on
     * onPageScrollStateChanged returns at once.
     */
    private static final String PREF_DISCOVERY_ONCE_OVERVIEW = "medication_overview_discovery_triggered_once";

    ViewPager mViewPager;
    ApoBottomNavigationView mBottomNavigation;
    @Inject
    protected Tracker tracker;
    ProfileUtil mProfileUtil;
    /**
     * Null until the options menu is created, which is why onPageSelected checks it before
     * toggling visibility.
     */
    private MenuItem mAddGroupMenuItem;
    /**
     * Both page fields are set by the pager adapter and stay null until the pager creates that
     * page, so every user checks for null.
     */
    private MedicineGroupsFragment mMedicineGroupsFragment;
    private MedicationOverviewFragment mMedicationOverviewFragment;
    DatabaseManager mDbManager;

    /**
     * Called while the options menu is built; if the pager is not bound yet the item starts
     * hidden, and onPageSelected shows it later for the groups page.
     */
    protected void medicationMenuItemInit(MenuItem addGroupMenuItem) {
        mAddGroupMenuItem = addGroupMenuItem;

        boolean isFabVisible = mViewPager != null && mViewPager.getCurrentItem() == INDEX_GROUPS;
        mAddGroupMenuItem.setVisible(isFabVisible);
    }

    void onOptionsItemAdd() {
        startActivityForResult(MedicineGroupAddActivity_.intent(getContext()).get(), REQUEST_GROUP_ADD);
    }

    @Override
    protected void onActiveProfileChanged(Profile newProfile) {
        int color = newProfile.getColor().getColor();
        updateBottomNavigationColors(color);
    }

    void updateBottomNavigationColors(@ColorInt int color) {
        // Null while no view is bound, for example after onDestroyView, so a profile change
        // arriving then only skips the tint.
        if (mBottomNavigation != null) {
            mBottomNavigation.setTintColor(color);
        }
    }

    @Override
    protected void afterViews() {
        mDbManager = DatabaseManager.getInstance(requireContext().getApplicationContext());

        // Uses the child fragment manager so the page fragments belong to this fragment and not to
        // the activity.
        MedicationPagerAdapter adapter = new MedicationPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(this);

        mBottomNavigation.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        // An unknown item id returns false, so the navigation bar does not mark it
                        // as selected.
                        switch (item.getItemId()) {
                            case R.id.menu_medication_groups:
                                mViewPager.setCurrentItem(INDEX_GROUPS);
                                return true;
                            case R.id.menu_medication_overview:
                                mViewPager.setCurrentItem(INDEX_OVERVIEW);
                                return true;
                        }
                        return false;
                    }
                }
        );

        // initialize viewpager position related features
        onPageSelected(mViewPager.getCurrentItem());

        // Rebuilds the options menu so medicationMenuItemInit runs again with the pager now bound
        // and sets the add item's visibility from the current page.
        Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
        super.afterViews();
    }

    @Override
    public void showSnackbarNotification(String message) {
        // No snackbar appears when the view or its coordinator is missing, such as after the view
        // is destroyed.
        View v = null;
        if (getView() != null) {
            v = getView().findViewById(R.id.fragment_medication_coordinator);
        }
        if (v != null) {
            Snackbar.make(v, message, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showToastNotification(String caption, String text) {
        // not used in this context
    }

    @Override
    public void showDialogNotification(String caption, String text) {
        // not used in this context
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the add-group request is handled; other request codes are ignored here.
        if (requestCode == REQUEST_GROUP_ADD) {
            handleGroupEditResult(resultCode, data);
        }
    }

    private void handleGroupEditResult(int resultCode, Intent data) {
        // A cancelled add-group activity shows no snackbar.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        MedicineGroupAddActivity.ResultType resultType =
                (MedicineGroupAddActivity.ResultType) data
                        .getSerializableExtra("result");
        switch (resultType) {
            case SAVE_SUCCESS:
                showSnackbarNotification(getString(R.string.medication_group_added));
                break;
            case SAVE_ERROR:
                showSnackbarNotification(getString(R.string.medication_group_save_error));
                break;

            case EDIT_SUCCESS:
                showSnackbarNotification(getString(R.string.medication_group_edited));
                break;
            case EDIT_ERROR:
                showSnackbarNotification(getString(R.string.medication_group_edit_error));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens in onCreate, before the view lifecycle, so tracker is set by the time
        // afterViews calls onPageSelected.
        ApoAppApplication.getInstance(requireContext()).appComponent
                .activityComponent(new ActivityModule(this))
                .inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.medication_title);
        // Refreshes both pages each time the screen resumes, for example on return from the
        // add-group activity; pages not yet created are skipped.
        if (mMedicineGroupsFragment != null) {
            mMedicineGroupsFragment.updateUI();
        }
        if (mMedicationOverviewFragment != null) {
            mMedicationOverviewFragment.updateUI();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The stored flag is checked first, so the discovery runs at most once per installation's
        // preferences and later scroll events do nothing.
        SharedPreferences discoverPrefs = PreferenceHelper.INSTANCE.customPrefs(requireContext(), DISCOVERY_SHARED_PREFS);
        if (discoverPrefs.getBoolean(PREF_DISCOVERY_ONCE_OVERVIEW, false)) return;

        int currentItem = mViewPager.getCurrentItem();
        // Acts only when a scroll settles on the overview page; the flag is written only when
        // tryShowFeatureDiscovery returns true, so an attempt that does not show is tried again on
        // the next settle.
        if (state == ViewPager.SCROLL_STATE_IDLE && currentItem == INDEX_OVERVIEW && mMedicationOverviewFragment != null) {
            if (mMedicationOverviewFragment.tryShowFeatureDiscovery()) {
                PreferenceHelper.INSTANCE.set(discoverPrefs, PREF_DISCOVERY_ONCE_OVERVIEW, true);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Also called directly from afterViews with the current position, so initial state follows
        // the same path as a swipe.
        switch (position) {
            case INDEX_GROUPS:
                tracker.sendScreen(R.string.ga_keyword_medication_groups);
                mBottomNavigation.setSelectedItemId(R.id.menu_medication_groups);
                if (mAddGroupMenuItem != null) {
                    mAddGroupMenuItem.setVisible(true);
                }
                break;

            case INDEX_OVERVIEW:
                tracker.sendScreen(R.string.ga_keyword_medication_overview);
                mBottomNavigation.setSelectedItemId(R.id.menu_medication_overview);
                if (mAddGroupMenuItem != null) {
                    mAddGroupMenuItem.setVisible(false);
                }
                break;
        }
    }

    /**
     * FragmentStatePagerAdapter may destroy and recreate page fragments, so getItem builds pages
     * lazily and instantiateItem records the instances actually in use.
     */
    private class MedicationPagerAdapter extends FragmentStatePagerAdapter {

        private MedicationPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case INDEX_GROUPS:
                    // Reuses the cached instance when the field already holds one, instead of
                    // building a duplicate.
                    if (mMedicineGroupsFragment == null) {
                        mMedicineGroupsFragment = MedicineGroupsFragment_.builder().build();
                    }
                    return mMedicineGroupsFragment;
                case INDEX_OVERVIEW:
                    if (mMedicationOverviewFragment == null) {
                        mMedicationOverviewFragment = MedicationOverviewFragment_.builder().build();
                    }
                    return mMedicationOverviewFragment;
                default:
                    return null;
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // After a state restore the superclass can return a fragment restored by the
            // FragmentManager without calling getItem; reassigning the fields here keeps them
            // pointing at the live pages.
            Object item = super.instantiateItem(container, position);
            if (position == INDEX_GROUPS) {
                mMedicineGroupsFragment = (MedicineGroupsFragment) item;
            } else if (position == INDEX_OVERVIEW) {
                mMedicationOverviewFragment = (MedicationOverviewFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            // Two pages, matching INDEX_GROUPS and INDEX_OVERVIEW, so the default branch in
            // getItem is not reached for positions 0 and 1.
            return 2;
        }
    }
}
