/*
 * Hosts the settings fragment under the default toolbar, adding it once under a fixed tag and
 * storing a reference to it in the saved state.
 */
package at.or.wellarel.gui.settings;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import at.or.wellarel.R;
import at.or.wellarel.gui.base.ProfileAwareActivity;

public class SettingsActivity extends ProfileAwareActivity {

    /**
     * Used both to look up the fragment in the manager and as the key for putFragment in the saved
     * bundle.
     */
    private static final String FRAGMENT_TAG = "SettingsFragment";

    @Nullable
    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Fragment manuell speichern.
        final FragmentManager fm = getSupportFragmentManager();
        Fragment curFragment = fm.findFragmentByTag(FRAGMENT_TAG);
        if (curFragment != null) {
            // Stores only a reference to the fragment in outState, under the tag as key.
            fm.putFragment(outState, FRAGMENT_TAG, curFragment);
        }
    }

    @Override
    protected void afterViews() {
        super.afterViews();

        final FragmentManager fm = getSupportFragmentManager();
        // After the activity is recreated the fragment manager restores the fragment, so this
        // lookup finds it and no second instance is added.
        Fragment curFragment = fm.findFragmentByTag(FRAGMENT_TAG);

        if (curFragment == null) {
            // Settings-Fragment hinzufuegen.
            curFragment = SettingsFragment_.builder().build();
            FragmentTransaction transaction = fm.beginTransaction();
            // Puts the fragment into the layout's container under the tag, which is what later
            // lookups search for.
            transaction.replace(R.id.activity_settings_fragment, curFragment, FRAGMENT_TAG);
            transaction.commit();
        }
    }
}
