/*
 * Maps each Pain level to its localized label from the app's string resources.
 */
package at.or.wellarel.gui.diaries.diary.common;

import android.content.Context;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.diary.Pain;

public class PainUtil {

    public static String getLocalizedName(Pain data, Context context) {
        if (data != null) {
            switch (data) {
                case NONE:
                    return context.getString(R.string.diary_pain_index_none);
                case LIGHT:
                    return context.getString(R.string.diary_pain_index_light);
                case MEDIUM:
                    return context.getString(R.string.diary_pain_index_medium);
                case HEAVY:
                    return context.getString(R.string.diary_pain_index_heavy);
            }
        }
        // A null level, or a Pain value without a case above, falls through to here, so callers
        // must handle a null label.
        return null;
    }
}
