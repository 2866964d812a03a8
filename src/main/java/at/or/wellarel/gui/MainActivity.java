/*
 * Hosts the app's main screen: a navigation drawer whose side-menu choices swap a single content
 * fragment in a shared frame, with the dashboard as the home screen. onCreate schedules reminders,
 * starts crash and analytics reporting, restores the saved content fragment and shows a
 * closing-notice dialog. afterViews then wires the drawer toggle and shows the dashboard only if
 * nothing was restored. Menu picks, back presses and profile results all lead into
 * showContentFragment or showDashboard, and mContentFragment tracks the fragment last shown so it
 * can be saved and restored across recreation. Dialog button clicks come back through the
 * AlertDialog listener and are told apart by the tag each dialog was shown with.
 */
package at.or.wellarel.gui;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.ViewById;

import at.or.wellarel.R;
import at.or.wellarel.alarm.AlarmScheduler_;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.gui.base.BaseFragment;
import at.or.wellarel.gui.base.ProfileAwareActivity;
import at.or.wellarel.gui.common.dialogs.AlertDialog;
import at.or.wellarel.gui.dashboard.DashboardFragment_;
import at.or.wellarel.gui.diaries.DiariesFragment_;
import at.or.wellarel.gui.emergency.EmergencyFragment_;
import at.or.wellarel.gui.health.HealthFragment_;
import at.or.wellarel.gui.healthtopics.TopicsFragment_;
import at.or.wellarel.gui.medication.fragments.MedicationFragment_;
import at.or.wellarel.gui.medicine.MedicineInfoSearchFragment_;
import at.or.wellarel.gui.news.NewsListFragment_;
import at.or.wellarel.gui.pharmacies.PharmaciesFragment_;
import at.or.wellarel.gui.profile.ProfileActivity;
import at.or.wellarel.gui.profile.ProfileActivity_;
import at.or.wellarel.gui.profile.ProfileFragment;
import at.or.wellarel.gui.profile.ProfileFragment_;
import at.or.wellarel.gui.profile.ProfilesFragment_;
import at.or.wellarel.gui.settings.SettingsFragment_;
import at.or.wellarel.gui.sidemenu.SideMenuFragment;
import at.or.wellarel.gui.vaccinationrecord.VaccinationRecordFragment_;
import at.or.wellarel.gui.vaccinationrecord.recommendations.groups.VaccinationGroupsFragment_;
import at.or.wellarel.util.ProfileUtil;

import com.google.android.material.snackbar.Snackbar;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.AppCenterService;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import java.util.ArrayList;
import java.util.List;

/**
 * The annotation processor generates a MainActivity_ subclass that injects the bean before this
 * onCreate body runs, but fills the view and fragment fields only after the layout is set. Code
 * that needs mDrawerLayout or mSideMenuFragment must therefore run in afterViews or later. Because
 * afterViews runs after onCreate, the fragment restored in onCreate is already known when
 * afterViews checks it.
 */
@EActivity(R.layout.activity_main)
public class MainActivity extends ProfileAwareActivity
        implements SideMenuFragment.SideMenuListener, ProfileFragment.ProfileListener, NotificationHandler, AlertDialog.AlertDialogListener
{
    private static final String LOG_TAG = MainActivity.class.getSimpleName();

    /**
     * Serves both as the bundle key for the saved content fragment and as the fragment-manager tag
     * of whatever fragment sits in the content frame.
     */
    private static final String FRAGMENT_CONTENT_TAG = "ContentFragment";
    /**
     * onPositiveClicked compares against this tag, and onMenuItemSelected uses it to look for a
     * warning that is already showing.
     */
    private static final String FRAGMENT_TAG_ALERT_PROFILE_INCOMPLETE = "ProfileIncompleteDialogFragment";
    /**
     * onNegativeClicked compares against this tag, and onCreate uses it to avoid stacking a second
     * notice after recreation.
     */
    private static final String FRAGMENT_TAG_ALERT_END_OF_LIFE = "EndOfLifeDialogFragment";

    /**
     * onActivityResult reads results only for this request code.
     */
    private static final int RC_PROFILE = 1;

    @ViewById(R.id.activity_main_drawer)
    DrawerLayout mDrawerLayout;

    @FragmentById(R.id.activity_main_sidemenu)
    SideMenuFragment mSideMenuFragment;

    @Bean
    ProfileUtil mProfileUtil;

    /**
     * Null until onCreate restores a fragment or showContentFragment first runs; afterViews treats
     * null as "nothing to restore" and shows the dashboard.
     */
    private Fragment mContentFragment;

    /**
     * Created in initSideMenu and registered as the drawer listener; it ties the toolbar's home
     * icon to opening and closing the drawer.
     */
    ActionBarDrawerToggle mDrawerToggle;

    @Override
    @NonNull
    protected Integer getToolbarId()
    {
        return R.id.toolbar_default;
    }

    @AfterViews
    @Override
    protected void afterViews()
    {
        super.afterViews();

        // Must come before showDashboard, which closes the drawer through mDrawerLayout.
        initSideMenu();

        // Select dashboard as default
        if (mContentFragment == null)
            showDashboard();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Trigger the scheduling of alarm & notification receivers
        AlarmScheduler_.getInstance_(this).scheduleReminders();

        // Runs on every onCreate, so it is also called again when the activity is recreated, for
        // example after rotation.
        initAppCenter();

        // Restore selected content fragment state
        if (savedInstanceState != null)
        {
            // The fragment manager re-creates its fragments itself; this only re-links the field
            // to the instance saved under the content tag, so afterViews keeps that screen instead
            // of replacing it with the dashboard.
            mContentFragment = getSupportFragmentManager().getFragment(savedInstanceState, FRAGMENT_CONTENT_TAG);
        }

        // Shown on every creation unless already restored. Its tag sends the second button to onNegativeClicked.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ALERT_END_OF_LIFE) == null)
            showAppEndOfLifeDialog();
    }

    private void showAppEndOfLifeDialog()
    {
        // Close is the positive button and needs no handling, since onPositiveClicked reacts only
        // to the profile tag. The pharmacy-search text is the negative button, which
        // onNegativeClicked turns into a browser visit.
        AlertDialog dialog = AlertDialog.newInstance(
                getString(R.string.end_of_life_title),
                getString(R.string.end_of_life_msg),
                getString(R.string.common_button_close),
                getString(R.string.end_of_life_pharmacy_search_button),
                null);
        // The tag given here is what the dialog hands back to the click callbacks and what
        // onCreate searches for.
        dialog.show(getSupportFragmentManager(), FRAGMENT_TAG_ALERT_END_OF_LIFE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Save selected content fragment state
        getSupportFragmentManager().putFragment(outState, FRAGMENT_CONTENT_TAG, mContentFragment);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        // Syncing after creation makes the toolbar icon match a drawer state the layout restored
        // from the saved bundle.
        if (mDrawerToggle != null)
        {
            mDrawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        if (mDrawerToggle != null)
        {
            // Lets the toggle refresh its icon and sizes for the new configuration.
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // A true result means the toggle used the home-icon tap to open or close the drawer, so
        // the base class does not handle it as well.
        if (mDrawerToggle.onOptionsItemSelected(item))
        {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initSideMenu()
    {
        // The two strings describe the open and close actions for accessibility.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.common_navigation_drawer_open, R.string.common_navigation_drawer_close)
        {
            @Override
            public void onDrawerClosed(View drawerView)
            {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public boolean onOptionsItemSelected(MenuItem item)
            {
                return super.onOptionsItemSelected(item);
            }
        };

        // set the drawer listener
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // sync the toggle state after on create has been executed
        mDrawerToggle.syncState();
    }

    /**
     * Replaces current content fragment with given fragment.
     *
     * @param fragment - the fragment data
     */
    void showContentFragment(Fragment fragment)
    {
        // Hides the soft keyboard before the screen changes, so it does not stay over the new
        // content.
        closeKeyboard();

        if (fragment != null)
        {
            // @formatter:off
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // A null fragment skips the whole swap but still refreshes the menu and closes the
            // drawer below.
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            transaction.replace(R.id.activity_main_content_frame, fragment, FRAGMENT_CONTENT_TAG);
            // commitNow applies the replace at once, so the new fragment is already registered
            // under the content tag before mContentFragment points at it and before
            // onSaveInstanceState could save it.
            transaction.commitNow();
            // @formatter:on

            mContentFragment = fragment;
        }

        // Rebuilds the options menu so it reflects the newly shown fragment's menu items.
        invalidateOptionsMenu();
        mDrawerLayout.closeDrawers();
    }

    private void showDashboard()
    {
        // The menu item is marked first so getSelectedMenuItem, which onBackPressed checks,
        // already reports the dashboard.
        mSideMenuFragment.setSelectedMenuItem(SideMenuFragment.MenuItemType.DASHBOARD);
        showContentFragment(DashboardFragment_.builder().build());
    }

    @Override
    public void onBackPressed()
    {
        // When drawer is opened and user presses back the drawer should close (not active activity)
        if (mDrawerLayout.isDrawerVisible(GravityCompat.START))
        {
            // An open drawer takes the back press itself, so neither the listener nor the
            // dashboard fallback sees it.
            mDrawerLayout.closeDrawers();
        }
        else
        {
            // Register listener always has precedence (e.g. open pharmacy search fragment, press back, then pharmacy fragment
            // should be shown and not the dashboard)
            boolean overrideBack = false;

            // If there is somebody interested in current back key, let current listener decide what to do
            if (mListener != null)
            {
                // Example: on the pharmacies screen, with no listener claiming the press, the
                // first back shows the dashboard and a second back reaches super.onBackPressed,
                // which by default finishes the activity.
                overrideBack = mListener.onBackPressed();
            }

            // If back press is not overriden (by an registered listener) we want to show the dashoard
            if (!overrideBack)
            {
                // Show dashboard as home screen when user presses back
                if (mSideMenuFragment.getSelectedMenuItem() != SideMenuFragment.MenuItemType.DASHBOARD)
                {
                    // Show dashboard as home fragment
                    showDashboard();
                }
                else
                    super.onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Reads the outcome extra from the profile activity only when it finished with RESULT_OK.
        // Each handled value maps to the matching ProfileListener callback, so results from that
        // activity and from ProfileFragment are reported the same way.
        if (requestCode == RC_PROFILE && resultCode == RESULT_OK)
        {
            ProfileActivity.ProfileResult result = (ProfileActivity.ProfileResult) data.getSerializableExtra(ProfileActivity.EXTRA_RESULT);

            switch (result)
            {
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
                default:
                    break;
            }
        }
        // Called after the switch so fragments and the base class still receive the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initAppCenter()
    {
        // Debug-level logging is set on every start, whatever the build type.
        AppCenter.setLogLevel(Log.DEBUG);
        // Analytics and Crashes are gathered in a list and turned into the class array that
        // AppCenter.start takes.
        List<Class<? extends AppCenterService>> services = new ArrayList<>();
        services.add(Analytics.class);
        services.add(Crashes.class);
        AppCenter.start(getApplication(), "<APP_CENTER_APP_SECRET>", services.toArray(new Class[]{}));
    }

    @Override
    public void showSnackbarNotification(String message)
    {
        // Uses the activity_main_root view from the layout as the anchor; the short duration suits
        // the one-line status messages sent here.
        Snackbar.make(findViewById(R.id.activity_main_root), message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showDialogNotification(String title, String message)
    {
    }

    @Override
    public void showToastNotification(String message, String style)
    {
    }

    @Override
    public void onPositiveClicked(String tag, Bundle arguments)
    {
        // Only the incomplete-profile warning's positive button acts here. It opens the active
        // profile for editing with RC_PROFILE, so the outcome returns through onActivityResult;
        // without an active profile nothing happens.
        Profile profile = getProfile();
        // Special handling is done based on the type of the dialog fragment
        if (FRAGMENT_TAG_ALERT_PROFILE_INCOMPLETE.equals(tag) && profile != null)
        {
            //Open profile activity
            ProfileActivity_.intent(this).mProfileId(profile.getId()).startForResult(RC_PROFILE);
        }
    }

    /**
     * Only the closing notice's second button acts here, opening the pharmacy-search address from
     * resources in whichever app handles ACTION_VIEW; cancelling the incomplete-profile warning
     * does nothing.
     */
    @Override
    public void onNegativeClicked(String tag)
    {
        //Only for end of life alert
        if (FRAGMENT_TAG_ALERT_END_OF_LIFE.equals(tag))
        {
            //Open pharmacy search in the webbrowser
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.end_of_life_pharmacy_search_url))));
        }
    }

    /**
     * Callback method called when profile has changed.
     *
     * @param profile - the new active profile
     */
    @Override
    public void onProfileChanged(Profile profile)
    {
        // Close drawer to see changes
        mDrawerLayout.closeDrawers();

        // Show snackbar
        showSnackbarNotification(getString(R.string.profile_snackbar_active_profile_activated, profile.getName()));
    }

    /*
     * Side menu part dealing with selected element
     * @see at.or.wellarel.gui.sidemenu.SideMenuFragment.SideMenuListener#onMenuItemSelected(at.or.wellarel.gui.sidemenu.SideMenuFragment.MenuItemType)
     */
    @Override
    public boolean onMenuItemSelected(SideMenuFragment.MenuItemType menuItem)
    {
        // Each case either builds a fragment for showContentFragment or acts directly. Cases that
        // leave fragment null return false, telling the side menu that no screen was switched.
        BaseFragment fragment = null;
        switch (menuItem)
        {
            case DASHBOARD:
                fragment = DashboardFragment_.builder().build();
                break;
            case PHARMACIES:
                fragment = PharmaciesFragment_.builder().build();
                break;
            case MEDICINES:
                fragment = MedicineInfoSearchFragment_.builder().build();
                break;
            case MEDICATION:
                fragment = MedicationFragment_.builder().build();
                break;
            case VACCINATIONS:
                // The vaccination record opens only when an active profile exists and
                // ProfileUtil.isProfileComplete accepts it; otherwise a warning is shown instead
                // and the method returns false.
                Profile profile = getProfile();
                // Check if profile is incomplete (e.g. name is missing etc) because without those information we can't fill the vaccination pass
                if (profile != null && ProfileUtil.isProfileComplete(profile)) {
                    fragment = VaccinationRecordFragment_.builder().build();
                }
                else {
                    // The tag lookup keeps repeated taps from stacking copies of the warning, and
                    // the drawer is closed so the dialog can be seen.
                    if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ALERT_PROFILE_INCOMPLETE) == null) {
                        AlertDialog dialog = AlertDialog.newInstance(
                                getString(R.string.sidemenu_warning_profile_title),
                                getString(R.string.sidemenu_warning_profile_msg),
                                getString(R.string.sidemenu_warning_profile_button),
                                getString(R.string.common_button_cancel));
                        dialog.show(getSupportFragmentManager(), FRAGMENT_TAG_ALERT_PROFILE_INCOMPLETE);
                        mDrawerLayout.closeDrawers();
                    }
                }
                break;
            case DIARIES:
                fragment = DiariesFragment_.builder().build();
                break;
            case HEALTH_DATA:
                fragment = HealthFragment_.builder().build();
                break;
            case HEALTH_TOPICS:
                fragment = TopicsFragment_.builder().build();
                break;
            case NEWS:
                fragment = NewsListFragment_.builder().build();
                break;
            case VACCINATION_RECOMMENDATIONS:
                fragment = VaccinationGroupsFragment_.builder().build();
                break;
            case EMERGENCY_NUMBERS:
                fragment = EmergencyFragment_.builder().build();
                break;
            case CONTACT:
                // Puts the device model, OS release and a fixed build string into the mail body.
                // Like the homepage case below, it returns false because the content fragment
                // stays unchanged.
                String phoneModel = Build.MODEL;
                String osVersion = Build.VERSION.RELEASE;
                String subject = getString(R.string.sidemenu_contact_subject);
                String message = getString(R.string.sidemenu_contact_text, phoneModel, osVersion, "3.7.1.59488");
                String[] receiver = {getString(R.string.sidemenu_contact_emailadress)};
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                // ACTION_SENDTO with a bare mailto: URI limits the targets to email apps, while
                // the recipient list comes from EXTRA_EMAIL.
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, receiver);
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, message);

                // Wrapping the intent in a chooser lets the user pick the mail app each time.
                startActivity(Intent.createChooser(intent, getString(R.string.sidemenu_contact_email_chooser)));
                break;
            case APO_HOMEPAGE:
                // Opens a fixed web address in the browser; no fragment is built, so false is
                // returned.
                Intent openWeb = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.chamber.example"));
                startActivity(openWeb);
                break;
            case SETTINGS:
                fragment = SettingsFragment_.builder().build();
                break;
            case PROFILES_ADD:
                fragment = ProfileFragment_.builder().build();
                break;
            case PROFILES_MANAGE:
                fragment = ProfilesFragment_.builder().build();
                break;
            default:
                break;
        }
        if (fragment != null)
        {
            showContentFragment(fragment);
            return true;
        }
        else
            return false;
    }

    /**
     * Also reached from onActivityResult on a CREATED result, so a newly created profile always
     * lands on the dashboard with a confirmation.
     */
    @Override
    public void onProfileCreated()
    {
        // Show dashboard after the profile was created
        showDashboard();
        showSnackbarNotification(getString(R.string.profile_snackbar_created));
    }

    @Override
    public void onProfileDeleted()
    {
        // Deleting a profile only shows a message; the current content fragment stays in place.
        showSnackbarNotification(getString(R.string.profile_snackbar_delete_success));
    }

    @Override
    public void onProfileSaveSuccess()
    {
        // Also reached from onActivityResult on an UPDATED result.
        showSnackbarNotification(getString(R.string.profile_snackbar_save_success));
    }

    @Override
    public void onProfileSaveError()
    {
        // Also reached from onActivityResult on a SAVE_ERROR result.
        showSnackbarNotification(getString(R.string.profile_snackbar_save_error));
    }

    /**
     * A skipped save shows no message.
     */
    @Override
    public void onProfileSaveSkipped()
    {
    }
}
