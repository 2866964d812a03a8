/*
 * Narrows the recommendation list to the active profile's own group. On a profile change it clears
 * mGroup and fetches vaccination groups for the profile's date of birth. It picks the first target
 * group containing that date and loads that group's diseases through the inherited flow. It also
 * adds a menu item that opens the vaccination groups screen and turns off automatic screen
 * tracking.
 */
package at.or.wellarel.gui.vaccinationrecord.recommendations.groups;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.VaccinationGroup;
import at.or.wellarel.data.entities.VaccinationGroupsWrapper;
import at.or.wellarel.util.Log;
import at.or.wellarel.util.ProfileUtil;

import org.springframework.web.client.RestClientException;

public class RecommendationGroupPersonalFragment extends RecommendationGroupFragment {
	private static final String LOG_TAG = "RecommendationGroupPersonalFragment";

	ProfileUtil mProfileUtil;

public RecommendationGroupPersonalFragment() {
        // Set in the constructor so the inherited onResume skips its screen hit for this fragment.
        mAutoTrackingEnabled = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_vaccinationrecommendation_personal, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_vaccinationrecommendation_personal_info) {
            VaccinationGroupsActivity_.intent(this).start();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

	@Override
	protected void onActiveProfileChanged(Profile profile) {
		// Clearing mGroup lets loadVaccinationGroup choose a group for the new profile. This must
		// run before super, which reads mGroup to decide whether to load.
		mGroup = null;
		loadVaccinationGroup();

		super.onActiveProfileChanged(profile);
	}

    protected void loadVaccinationGroup() {
        if (mGroup == null) {
            try {
                Profile profile = getProfile();
                // Without a profile, no request is made and the method returns quietly.
                VaccinationGroupsWrapper groups = profile != null
                        ? mRestClient.getVaccinationGroups(profile.getDateOfBirth())
                        : null;
                if (groups != null) {
                    // Only target groups are scanned, and the first match wins. If none matches,
                    // mGroup stays null and nothing is loaded.
                    for (VaccinationGroup targetGroup : groups.getTargetGroups()) {
                        if (targetGroup.isDateOfBirthInGroup()) {
                            mGroup = targetGroup;
                            break;
                        }
                    }
                    if (mGroup != null) {
                        loadRecommendations(mGroup);
                    }
                }
            } catch (RestClientException e) {
                Log.e(LOG_TAG, "Could not load personal vaccination recommendations.", e);
                onLoadError(e);
            }
        }
    }
}
