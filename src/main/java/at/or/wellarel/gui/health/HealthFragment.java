/*
 * Shows two health pages, personal data and intolerances, in a ViewPager that stays in step with a
 * bottom navigation bar. afterViews installs the pager adapter, maps tab taps to pager positions
 * and listens for page changes. onPageSelected sends a tracker screen event and marks the matching
 * tab, so swipes and tab taps both end up in that one method. The tracker is injected in onCreate,
 * ahead of view setup. The navigation bar's tint follows the active profile's color.
 */
package at.or.wellarel.gui.health;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.gui.base.ProfileAwareFragment;
import at.or.wellarel.gui.common.widgets.ApoBottomNavigationView;
import at.or.wellarel.gui.health.intolerances.IntolerancesFragment_;
import at.or.wellarel.gui.health.personaldata.PersonalHealthFragment_;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import javax.inject.Inject;

public class HealthFragment extends ProfileAwareFragment implements ViewPager.OnPageChangeListener {
  /**
   * Pager positions. They must match the order in which HealthAdapter.getItem returns pages, and
   * both switch statements map tab ids to them.
   */
  private static final int INDEX_PERSONAL_DATA = 0;
  private static final int INDEX_INTOLERANCES = 1;

  ApoBottomNavigationView mTabs;
  ViewPager mViewPager;

  @Inject protected Tracker tracker;

  private HealthAdapter mAdapter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Fills the @Inject tracker field through the activity component. onPageSelected dereferences
    // tracker, so this must run before any page is selected.
    ApoAppApplication.getInstance(requireContext())
      .appComponent
      .activityComponent(new ActivityModule(this))
      .inject(this);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    setTitle(R.string.health_info_title);
  }

  @Override
  protected void onActiveProfileChanged(Profile activeProfile) {
    // Tints the bottom navigation with the active profile's color, so mTabs must already be bound
    // when this is called.
    mTabs.setTintColor(activeProfile.getColor().getColor());
  }

  @Override
  protected void afterViews() {
    // Uses the child fragment manager because the pages are nested inside this fragment rather
    // than inside the activity.
    mAdapter = new HealthAdapter(getChildFragmentManager());
    mViewPager.setAdapter(mAdapter);

    mTabs.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
      @Override
      public boolean onNavigationItemSelected(MenuItem item) {
        // Maps a tab id to its pager position. Returning false for any other id leaves the bar's
        // selection unchanged.
        switch (item.getItemId()) {
          case R.id.tabs_health_personal_data:
            mViewPager.setCurrentItem(INDEX_PERSONAL_DATA);
            return true;
          case R.id.tabs_health_intolerances:
            mViewPager.setCurrentItem(INDEX_INTOLERANCES);
            return true;
        }

        return false;
      }
    });

    mViewPager.addOnPageChangeListener(this);
    // Posted so it runs after layout. Setting the adapter does not report the first page through
    // onPageSelected, so this call tracks that page and highlights its tab; for example, a pager
    // restored at position 1 sends the intolerances screen and selects that tab.
    mViewPager.post(new Runnable() {
      @Override
      public void run() {
        int pos = mViewPager.getCurrentItem();
        onPageSelected(pos);
      }
    });

    super.afterViews();
  }

  // ##########################################################
  //
  // Handling events
  //
  // ##########################################################

  @Override
  public void onPageScrollStateChanged(int state) {}

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

  @Override
  public void onPageSelected(int position) {
    switch (position) {
      case INDEX_PERSONAL_DATA:
        tracker.sendScreen(R.string.ga_keyword_healthdata);
        mTabs.setSelectedItemId(R.id.tabs_health_personal_data);
        break;
      case INDEX_INTOLERANCES:
        tracker.sendScreen(R.string.ga_keyword_intolerances);
        mTabs.setSelectedItemId(R.id.tabs_health_intolerances);
        break;
    }
  }

  // ##########################################################
  //
  // Internal classes
  //
  // ##########################################################

  private class HealthAdapter extends FragmentStatePagerAdapter {
    /**
     * FragmentStatePagerAdapter may destroy off-screen page fragments and keep only their saved
     * state.
     */
    public HealthAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      // Fixed at two pages, one for each index constant.
      return 2;
    }

    @Override
    public Fragment getItem(int position) {
      switch (position) {
        case INDEX_PERSONAL_DATA:
          // Auto tracking is switched off in each page because the screen events for pages come
          // from onPageSelected.
          return PersonalHealthFragment_.builder().mAutoTrackingEnabled(false).build();
        case INDEX_INTOLERANCES:
          return IntolerancesFragment_.builder().mAutoTrackingEnabled(false).build();
      }

      return null;
    }
  }
}
