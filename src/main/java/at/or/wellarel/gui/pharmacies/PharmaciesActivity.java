/*
 * Supplies the pharmacies screen's profile-aware base activity with the toolbar view to use.
 */
package at.or.wellarel.gui.pharmacies;

import at.or.wellarel.R;
import at.or.wellarel.gui.base.ProfileAwareActivity;

public class PharmaciesActivity extends ProfileAwareActivity {

    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }

}
