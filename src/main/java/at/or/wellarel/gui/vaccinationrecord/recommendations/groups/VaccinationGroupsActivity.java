/*
 * Profile-aware activity that only reports R.id.toolbar_default as its toolbar.
 */
package at.or.wellarel.gui.vaccinationrecord.recommendations.groups;

import at.or.wellarel.R;
import at.or.wellarel.gui.base.ProfileAwareActivity;

public class VaccinationGroupsActivity extends ProfileAwareActivity {

    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }
}
