/*
 * Hosts one vaccination group's recommendation screen. Once views exist, it titles the action bar
 * with the group's name. It then places a RecommendationGroupFragment for that group into the
 * fragment container, with section headers switched off.
 */
package at.or.wellarel.gui.vaccinationrecord.recommendations.groups;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.VaccinationGroup;
import at.or.wellarel.gui.base.ProfileAwareActivity;

public class RecommendationGroupActivity extends ProfileAwareActivity {
    VaccinationGroup mGroup;

    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }

    @Override
    protected void afterViews() {
        super.afterViews();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && mGroup != null) {
            actionBar.setTitle(mGroup.getName());
        }

        // The fragment's only section is titled with the group name, which the toolbar already
        // shows, so headers are disabled. A null mGroup is passed through as is, and the fragment
        // then never starts a load.
        RecommendationGroupFragment fragment = RecommendationGroupFragment_.builder().mGroup(mGroup).mShowSectionHeaders(false).build();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.activity_vaccinationgroup_fragment_container, fragment, "recommendationGroupFragment");
        transaction.commit();
    }

}
