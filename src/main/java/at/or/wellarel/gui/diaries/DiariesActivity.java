/*
 * Screen that inflates the diaries_activity layout and, through the nullable getToolbarId hook of
 * its base class, names the default toolbar view.
 */
package at.or.wellarel.gui.diaries;

import androidx.annotation.Nullable;

import org.androidannotations.annotations.EActivity;

import at.or.wellarel.R;
import at.or.wellarel.gui.base.ProfileAwareActivity;

@EActivity(R.layout.diaries_activity)
public class DiariesActivity extends ProfileAwareActivity {

    @Nullable
    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }

}
