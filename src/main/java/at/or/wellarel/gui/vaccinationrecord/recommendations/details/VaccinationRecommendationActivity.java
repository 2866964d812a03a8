/*
 * Activity that, once its views are ready, builds a VaccinationRecommendationFragment from mGroup
 * and mDisease and shows it in its fragment container.
 */
package at.or.wellarel.gui.vaccinationrecord.recommendations.details;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.Disease;
import at.or.wellarel.data.entities.VaccinationGroup;
import at.or.wellarel.gui.base.ProfileAwareActivity;

public class VaccinationRecommendationActivity extends ProfileAwareActivity {
    @Override
    protected void afterViews() {
        super.afterViews();
        // mGroup and mDisease are read at this moment, so they must be set before afterViews runs.
        VaccinationRecommendationFragment mainFragment = VaccinationRecommendationFragment_.builder().mGroup(mGroup).mDisease(mDisease).build();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // replace removes any fragment already in the container before adding this one under the
        // given tag.
        transaction.replace(R.id.activity_vaccinationrecommendation_fragment_container, mainFragment, "recommendationGroupFragment");
        transaction.commit();
    }

    Disease mDisease;

    VaccinationGroup mGroup;

    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }
}
