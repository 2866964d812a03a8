/*
 * Shows the vaccination record as three pages in a ViewPager: vaccinations, reminders and
 * recommendations. The pages are kept in step with a bottom navigation bar. Tapping an item moves
 * the pager, and each selected page marks its item and sends an analytics screen through the
 * injected Tracker. On every resume and every active-profile change, the profile is checked, and a
 * non-cancelable dialog appears while it is incomplete. Choosing to complete it opens the profile
 * screen for a result, which comes back through onActivityResult and is reported as a snackbar.
 * Declining restarts the main screen in a fresh task.
 */
package at.or.wellarel.gui.vaccinationrecord;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.gui.MainActivity_;
import at.or.wellarel.gui.NotificationHandler;
import at.or.wellarel.gui.base.ProfileAwareFragment;
import at.or.wellarel.gui.common.dialogs.AlertDialog;
import at.or.wellarel.gui.common.widgets.ApoBottomNavigationView;
import at.or.wellarel.gui.profile.ProfileActivity;
import at.or.wellarel.gui.profile.ProfileActivity_;
import at.or.wellarel.gui.profile.ProfileFragment;
import at.or.wellarel.gui.vaccinationrecord.recommendations.groups.RecommendationGroupPersonalFragment_;
import at.or.wellarel.gui.vaccinationrecord.reminders.VaccinationRemindersFragment_;
import at.or.wellarel.gui.vaccinationrecord.vaccinations.VaccinationsFragmentSortable;
import at.or.wellarel.gui.vaccinationrecord.vaccinations.VaccinationsFragmentSortable_;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;
import at.or.wellarel.util.ProfileUtil;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;

import javax.inject.Inject;

public class VaccinationRecordFragment extends ProfileAwareFragment implements ViewPager.OnPageChangeListener,
        AlertDialog.AlertDialogListener, NotificationHandler, ProfileFragment.ProfileListener {

    // request codes
    private static final int RC_PROFILE = 1;

    /**
     * Page positions, used both as adapter positions in getItem and as the keys in onPageSelected,
     * so these values fix the order of the pages.
     */
    private static final int INDEX_VACCINATIONS = 0;
    private static final int INDEX_REMINDERS = 1;
    private static final int INDEX_RECOMMENDATIONS = 2;

    /**
     * Tag under which the incomplete-profile dialog is added; it is used to find a dialog already
     * shown and to match the dialog's button callbacks.
     */
    private static final String FRAGMENT_TAG_DIALOG_PROFILE_INCOMPLETE = "ProfileIncompleteDialogFragment";

    @Inject
    protected Tracker tracker;

    ViewPager mViewPager;

    ApoBottomNavigationView mBottomNavigationView;

    /**
     * Created in afterViews; onPageSelected also uses it to reach the live vaccinations page.
     */
    private VaccinationRecordPagerAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens here in onCreate, so tracker is set before any page selection tries to
        // send a screen.
        ApoAppApplication appApplication = ApoAppApplication.getInstance(requireContext());
        appApplication.appComponent
                .activityComponent(new ActivityModule(this))
                .inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.vaccination_record_title);
        // With no active profile, no check is made on this resume.
        Profile activeProfile = getProfile();
        if (activeProfile != null) {
            validateProfile(activeProfile);
        }
    }

    @Override
    protected void onActiveProfileChanged(Profile profile) {
        // Tints the bottom bar with the active profile's color value.
        mBottomNavigationView.setTintColor(profile.getColor().getColor());
        // Rechecks on every switch, so an incomplete profile brings up the dialog and a complete
        // one dismisses it.
        validateProfile(profile);
    }

    @Override
    protected void afterViews() {
        // Uses the child fragment manager, so the page fragments belong to this fragment rather
        // than to the activity.
        mAdapter = new VaccinationRecordPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // Maps each bottom item to its page with a smooth scroll. Returning true marks the item
        // selected; an unknown id returns false and leaves the selection unchanged.
        mBottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_vaccination_record_vaccinations:
                        mViewPager.setCurrentItem(INDEX_VACCINATIONS, true);
                        return true;
                    case R.id.menu_vaccination_record_reminders:
                        mViewPager.setCurrentItem(INDEX_REMINDERS, true);
                        return true;
                    case R.id.menu_vaccination_record_recommendations:
                        mViewPager.setCurrentItem(INDEX_RECOMMENDATIONS, true);
                        return true;
                }
                return false;
            }
        });
        // Swipes as well as taps reach onPageSelected through this listener.
        mViewPager.addOnPageChangeListener(this);
        // Runs after the current message, once afterViews has returned. The page that is current
        // then is passed to onPageSelected as if it had just been selected, so its screen is
        // tracked and its bottom item marked.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                if (mViewPager != null) {
                    // fix to track initial screen
                    int pagePosition = mViewPager.getCurrentItem();
                    onPageSelected(pagePosition);
                }
            }
        });
        super.afterViews();
    }

    /**
     * Shows the dialog only when none is already attached under its tag, so repeated resumes don't
     * stack copies. It dismisses an attached dialog once the profile is complete.
     */
    private void validateProfile(Profile profile) {
        FragmentManager fm = getChildFragmentManager();
        AlertDialog profileIncompleteDialogFragment = (AlertDialog) fm.findFragmentByTag(FRAGMENT_TAG_DIALOG_PROFILE_INCOMPLETE);
        if (!ProfileUtil.isProfileComplete(profile)) {
            if (profileIncompleteDialogFragment == null) {
                AlertDialog dialog = AlertDialog.newInstance(
                        getString(R.string.sidemenu_warning_profile_title),
                        getString(R.string.sidemenu_warning_profile_msg),
                        getString(R.string.sidemenu_warning_profile_button),
                        getString(R.string.sidemenu_warning_profile_button_negative));
                // Not cancelable, so the user must choose a button, which leads to
                // onPositiveClicked or onNegativeClicked.
                dialog.setCancelable(false);
                // Showing needs the fragment to be added. When it is not, nothing is shown now,
                // and the next resume or profile change checks again.
                if (isAdded()) {
                    dialog.show(fm, FRAGMENT_TAG_DIALOG_PROFILE_INCOMPLETE);
                }
            }
        } else {
            if (profileIncompleteDialogFragment != null) {
                profileIncompleteDialogFragment.dismiss();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RC_PROFILE is handled here; other request codes go to the superclass.
        switch (requestCode) {
            case RC_PROFILE: {
                // Any result other than RESULT_OK produces no message.
                if (resultCode == Activity.RESULT_OK) {
                    // The result kind is read from the serializable extra and mapped one to one
                    // onto the ProfileListener callbacks below. Each callback shows a snackbar,
                    // except SAVE_SKIPPED, which shows nothing.
                    ProfileActivity.ProfileResult profileResult = (ProfileActivity.ProfileResult) data.getSerializableExtra(ProfileActivity.EXTRA_RESULT);
                    switch (profileResult) {
                        case CREATED:
                            onProfileCreated();
                            break;
                        case UPDATED:
                            onProfileSaveSuccess();
                            break;
                        case SAVE_ERROR:
                            onProfileSaveError();
                            break;
                        case SAVE_SKIPPED:
                            onProfileSaveSkipped();
                            break;
                        case DELETE_SUCCESS:
                            onProfileDeleted();
                            break;
                    }
                }
                break;
            }
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // do nothing
    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case INDEX_VACCINATIONS:
                // The vaccinations page reports one of two screens, depending on its current sort
                // order. If that page is not instantiated yet, no screen is sent, but the bottom
                // item is still marked.
                VaccinationsFragmentSortable fragment = (VaccinationsFragmentSortable) mAdapter.getRegisteredFragment(position);
                if (fragment != null) {
                    switch (fragment.getSortOrder()) {
                        case DISEASE:
                            tracker.sendScreen(R.string.ga_keyword_vaccinations_by_disease);
                            break;
                        case CHRONOLOGICAL:
                            tracker.sendScreen(R.string.ga_keyword_vaccinations_chronologic);
                            break;
                    }
                }
                // Marking the item here keeps the bottom bar in step when the page changes by a
                // swipe.
                mBottomNavigationView.setSelectedItemId(R.id.menu_vaccination_record_vaccinations);
                break;
            case INDEX_REMINDERS:
                tracker.sendScreen(R.string.ga_keyword_vaccinations_reminders);
                mBottomNavigationView.setSelectedItemId(R.id.menu_vaccination_record_reminders);
                break;
            case INDEX_RECOMMENDATIONS:
                tracker.sendScreen(R.string.ga_keyword_vaccinations_recommendations_list);
                mBottomNavigationView.setSelectedItemId(R.id.menu_vaccination_record_recommendations);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        // do nothing
    }

    /**
     * Shows Snackbar notification
     *
     * @param msg notification message
     */
    @Override
    public void showSnackbarNotification(String msg) {
        // show snackbar notification
        if (getView() != null) {
            Snackbar sb = Snackbar.make(getView(), msg, Snackbar.LENGTH_SHORT);
            sb.show();
        }
    }

    @Override
    public void showToastNotification(String title, String msg) {
        // do nothing
    }

    @Override
    public void showDialogNotification(String title, String msg) {
        // do nothing
    }

    @Override
    public void onPositiveClicked(String tag, Bundle data) {
        // Opens the profile screen for the active profile; its reply arrives under RC_PROFILE.
        // Other dialog tags, or no active profile, do nothing.
        Profile activeProfile = getProfile();
        if (FRAGMENT_TAG_DIALOG_PROFILE_INCOMPLETE.equals(tag) && activeProfile != null) {
            ProfileActivity_.intent(this)
                    .mProfileId(activeProfile.getId())
                    .startForResult(RC_PROFILE);
        }
    }

    @Override
    public void onNegativeClicked(String tag) {
        // Any negative click restarts the main screen. NEW_TASK with CLEAR_TASK clears the current
        // task, so Back does not return here.
        MainActivity_.intent(this)
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .start();
    }

    @Override
    public void onProfileCreated() {
        showSnackbarNotification(getString(R.string.profile_snackbar_created));
    }

    @Override
    public void onProfileDeleted() {
        showSnackbarNotification(getString(R.string.profile_snackbar_delete_success));
    }

    @Override
    public void onProfileSaveSuccess() {
        showSnackbarNotification(getString(R.string.profile_snackbar_save_success));
    }

    @Override
    public void onProfileSaveError() {
        showSnackbarNotification(getString(R.string.profile_snackbar_save_error));
    }

    @Override
    public void onProfileSaveSkipped() {
        // do nothing
    }

    /**
     * Builds a fresh page for each position. Because FragmentStatePagerAdapter destroys page
     * fragments that go off screen, registeredFragments records which instances are currently
     * live.
     */
    private class VaccinationRecordPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps a position to the fragment currently instantiated there; filled in instantiateItem
         * and emptied in destroyItem.
         */
        SparseArray<Fragment> registeredFragments = new SparseArray<>();

        private VaccinationRecordPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions past INDEX_RECOMMENDATIONS are not requested while getCount returns 3.
            switch (position) {
                case INDEX_VACCINATIONS:
                    return VaccinationsFragmentSortable_.builder().build();
                case INDEX_REMINDERS:
                    return VaccinationRemindersFragment_.builder().build();
                case INDEX_RECOMMENDATIONS:
                    return RecommendationGroupPersonalFragment_.builder().build();
                default:
                    return null;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns either a fragment restored from saved state or a new one from getItem.
            // Recording whichever is returned lets getRegisteredFragment give back the instance
            // actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The entry is removed here, so later lookups give null instead of a destroyed page.
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        /**
         * Returns null for a position whose page is not currently instantiated.
         */
        private Fragment getRegisteredFragment(int position) {
            return registeredFragments.get(position);
        }

        @Override
        public int getCount() {
            // Must match the three INDEX_ constants and the cases in getItem.
            return 3;
        }
    }

}
