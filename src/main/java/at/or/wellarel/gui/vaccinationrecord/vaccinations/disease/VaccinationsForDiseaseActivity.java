/*
 * Hosts the list of vaccinations for one disease. On a first start it builds the fragment from the
 * disease extra. After recreation it takes back the fragment instance that the fragment manager
 * saved under FRAGMENT_DISEASE. Once the views are ready, it places that fragment in the
 * container, but only when a disease is set.
 */
package at.or.wellarel.gui.vaccinationrecord.vaccinations.disease;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.Disease;
import at.or.wellarel.gui.base.ProfileAwareActivity;

/**
 * Activity that shows the list of vaccinations against a selected disease.
 */
@EActivity
public class VaccinationsForDiseaseActivity extends ProfileAwareActivity {

    private static final String FRAGMENT_DISEASE = "fragment_disease";

    @Extra
    Disease mDisease;

    private VaccinationsForDiseaseFragment mFragment;

    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a first launch. Otherwise the fragment stored in onSaveInstanceState
        // is fetched back, so the screen keeps the same instance instead of building a new one.
        if (savedInstanceState == null) {
            mFragment = VaccinationsForDiseaseFragment_.builder().mDisease(mDisease).build();
        } else {
            mFragment = (VaccinationsForDiseaseFragment) getSupportFragmentManager().getFragment(savedInstanceState, FRAGMENT_DISEASE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, FRAGMENT_DISEASE, mFragment);
    }

    @Override
    @AfterViews
    protected void afterViews() {
        super.afterViews();
        if (mDisease != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // replace, not add, so a container that already holds a fragment ends up with just
            // this one rather than a stacked copy.
            transaction.replace(R.id.activity_vaccinations_for_disease_fragment_container, mFragment, "vaccinationsForDiseaseFragment");
            transaction.commit();
        }
    }

}
