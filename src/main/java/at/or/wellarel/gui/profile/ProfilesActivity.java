/*
 * A profile-aware activity whose only customization is naming the default toolbar view as its
 * toolbar.
 */
package at.or.wellarel.gui.profile;

import at.or.wellarel.R;
import at.or.wellarel.gui.base.ProfileAwareActivity;

public class ProfilesActivity extends ProfileAwareActivity {


    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }

}
