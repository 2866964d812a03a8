/*
 * Finds the active user profile, checks whether a profile is filled in, and announces profile
 * changes inside the app through LocalBroadcastManager. The active profile id lives in
 * ApoAppPreferences and profiles come from DatabaseManager. The instance fields are filled by
 * ProfileUtil_, which sets mContext before calling initDatabase, and getActiveProfile needs both
 * set.
 */
package at.or.wellarel.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import at.or.wellarel.application.ApoAppPreferences;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.Profile;

import java.util.List;

public class ProfileUtil {

    public static final String ACTION_ACTIVE_PROFILE_CHANGED =
            "at.or.wellarel.ACTION_ACTIVE_PROFILE_CHANGED";
    public static final String ACTION_INACTIVE_PROFILE_CHANGED =
            "at.or.wellarel.ACTION_INACTIVE_PROFILE_CHANGED";

    public static final String EXTRA_PROFILE = "at.or.wellarel.EXTRA_PROFILE";

    Context mContext;

    DatabaseManager mDatabase;

    protected void initDatabase() {
        mDatabase = DatabaseManager.getInstance(mContext);
    }

    public Profile getActiveProfile() throws Exception {
        int id = ApoAppPreferences.getActiveProfileId(mContext);
        Profile profile = null;
        // An id of -1 means no active profile is stored, so the lookup by id is skipped.
        if (id != -1) {
            profile = mDatabase.queryProfile(id);
        }

        // Fall back to the first stored profile and remember it as active
        if (profile == null) {
            List<Profile> profiles = mDatabase.queryProfiles();
            if (!profiles.isEmpty()) {
                profile = profiles.get(0);
            }

            if (profile != null) {
                ApoAppPreferences.setActiveProfileId(mContext, profile.getId());
            }
        }

        // Null only when the database holds no profile at all.
        return profile;
    }

    public static boolean isProfileComplete(Profile profile) {
        boolean gender = profile.getGender() != null,
                firstname = !TextUtils.isEmpty(profile.getName()),
                dateOfBirth = profile.getDateOfBirth() != null,
                colour = profile.getColor() != null;

        // All four fields must be set; TextUtils.isEmpty counts both null and an empty name as
        // missing.
        return gender && firstname && dateOfBirth && colour;
    }

    public static void sendProfileChangedBroadcast(Context context, Profile profile) {
        // Only the stored active profile goes out under the active-profile action; any other
        // profile uses the inactive action, and both carry it under EXTRA_PROFILE.
        if (ApoAppPreferences.getActiveProfileId(context) == profile.getId()) {
            sendActiveProfileChangedBroadcast(context, profile);
        } else {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(
                    ACTION_INACTIVE_PROFILE_CHANGED).putExtra(EXTRA_PROFILE, profile));
        }
    }

    public static void sendActiveProfileChangedBroadcast(Context context, Profile activeProfile) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(
                ACTION_ACTIVE_PROFILE_CHANGED).putExtra(EXTRA_PROFILE, activeProfile));
    }
}
