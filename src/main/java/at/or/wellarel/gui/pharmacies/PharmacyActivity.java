/*
 * Hosts the pharmacy detail screen: once its views exist it builds a PharmacyFragment that carries
 * the pharmacy id received as an extra, and places it in the activity's fragment container.
 */
package at.or.wellarel.gui.pharmacies;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import at.or.wellarel.R;
import at.or.wellarel.gui.base.ProfileAwareActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity
public class PharmacyActivity extends ProfileAwareActivity {

    @Extra
    String mPharmacyId = null;

    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }

    @AfterViews
    @Override
    protected void afterViews() {
        super.afterViews();

        // Show PharmacyFragment.
        PharmacyFragment fragment = PharmacyFragment_.builder()
                .mPharmacyId(mPharmacyId)
                .build();
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Using replace rather than add removes any fragment already in the container, so only one
        // detail fragment sits there; the tag names it in the fragment manager.
        fragmentTransaction.replace(R.id.activity_pharmacy_fragment, fragment, "pharmacyFragment");
        fragmentTransaction.commit();
    }

}
