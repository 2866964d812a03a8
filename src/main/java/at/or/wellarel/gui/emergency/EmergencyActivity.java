/*
 * Hosts the emergency screen on ProfileAwareActivity and supplies the default toolbar layout id.
 */
package at.or.wellarel.gui.emergency;

import at.or.wellarel.R;
import at.or.wellarel.gui.base.ProfileAwareActivity;

public class EmergencyActivity extends ProfileAwareActivity {
    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }
}
