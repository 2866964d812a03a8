/*
 * Vaccination record screen: a profile-aware activity that uses the default toolbar layout.
 */
package at.or.wellarel.gui.vaccinationrecord;

import at.or.wellarel.R;
import at.or.wellarel.gui.base.ProfileAwareActivity;

public class VaccinationRecordActivity extends ProfileAwareActivity {

    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }

}
