/*
 * Keeps a content fragment across activity recreation: onSaveInstanceState stores mFragment in the
 * bundle through the support FragmentManager, and onCreate fetches it back under the same key when
 * saved state exists. It also supplies the default toolbar id and an empty initUI hook.
 */
package at.or.wellarel.gui.medication.activities.plan;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import at.or.wellarel.R;
import at.or.wellarel.gui.base.ProfileAwareActivity;

public class MedicationPlanBaseActivity extends ProfileAwareActivity {

    /**
     * Bundle key shared by the save and restore steps.
     */
    private static final String FRAGMENT_CONTENT = "fragment_content";

    protected Fragment mFragment;

    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation there is no saved state and mFragment keeps whatever value it had.
        if (savedInstanceState != null)
            mFragment = getSupportFragmentManager().getFragment(savedInstanceState, FRAGMENT_CONTENT);
    }

    /**
     * Empty by default; subclasses override it to build their UI.
     */
    protected void initUI() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, FRAGMENT_CONTENT, mFragment);
    }
}
