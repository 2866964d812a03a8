package at.or.wellarel.gui.pharmacies;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.gui.base.ProfileAwareFragment;
import at.or.wellarel.gui.common.widgets.ApoBottomNavigationView;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import javax.inject.Inject;

/**
 * Pharmacy search of the side menu: the bottom navigation switches between the list and the map,
 * each shown as a child fragment. The map is not put in a pager, so its gestures stay its own.
 */
public class PharmaciesFragment extends ProfileAwareFragment {

    ApoBottomNavigationView mTabs;

    @Inject
    protected Tracker tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApoAppApplication.getInstance(requireContext()).appComponent
                .activityComponent(new ActivityModule(this))
                .inject(this);
    }

    @Override
    protected void onActiveProfileChanged(Profile profile) {
        mTabs.setTintColor(profile.getColor().getColor());
    }

    @Override
    protected void afterViews() {
        mTabs.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // While the listener runs the old tab is still selected, so a tap on the shown
                // tab keeps its page.
                if (item.getItemId() != mTabs.getSelectedItemId()) {
                    showPage(item.getItemId());
                }
                return true;
            }
        });

        // A page restored by the child fragment manager is kept.
        if (getChildFragmentManager().findFragmentById(R.id.fragment_pharmacies_content) == null) {
            showPage(mTabs.getSelectedItemId());
        }
        super.afterViews();
    }

    private void showPage(int tabId) {
        Fragment page;
        if (tabId == R.id.tabs_pharmacies_map) {
            tracker.sendScreen(R.string.ga_keyword_pharmacies_map);
            page = PharmaciesMapFragment_.builder().build();
        } else {
            tracker.sendScreen(R.string.ga_keyword_pharmacies_list);
            page = PharmaciesListFragment_.builder().build();
        }
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_pharmacies_content, page)
                .commit();
    }
}
