/*
 * Gives typed access to three integer values in the app's default shared preferences. Each value
 * reads as 0 until its key has been written.
 */
package at.or.wellarel.data.entities.legacy.measures;

import android.content.Context;
import android.preference.PreferenceManager;

import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class DefaultValues_
    extends SharedPreferencesHelper
{

    public DefaultValues_(Context context) {
        super(PreferenceManager.getDefaultSharedPreferences(context));
    }

    /**
     * The key string is the persisted name, so changing it loses the stored value.
     */
    public IntPrefField defaultHeight() {
        return intField("defaultHeight", 0);
    }

    public IntPrefField defaultWeight() {
        return intField("defaultWeight", 0);
    }

    public IntPrefField defaultWaist() {
        return intField("defaultWaist", 0);
    }

}
