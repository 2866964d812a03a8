/*
 * Profile-aware activity for the health screen that uses the default toolbar layout.
 */
package at.or.wellarel.gui.health;

import at.or.wellarel.R;
import at.or.wellarel.gui.base.ProfileAwareActivity;

public class HealthActivity extends ProfileAwareActivity {
  @Override
  protected Integer getToolbarId() {
    return R.id.toolbar_default;
  }
}
