/*
 * Narrows the chronological vaccination list to one disease and adds a recommendation info action.
 * After injection, and again on each change of the active profile, the profile's date of birth is
 * sent to the REST client on a background thread. The answer fills info and invalidates the menu,
 * so onPrepareOptionsMenu shows the info item only when a target group came back. The active
 * profile is carried across recreation in the saved bundle. When a detail screen reports a
 * deletion that leaves no vaccinations for this disease, the hosting activity finishes and passes
 * the delete result on to its caller.
 */
package at.or.wellarel.gui.vaccinationrecord.vaccinations.disease;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.Disease;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.Vaccination;
import at.or.wellarel.data.entities.VaccinationRecommendationInfo;
import at.or.wellarel.data.webservice.service.BsRESTClient;
import at.or.wellarel.gui.common.cells.BaseCellMultiline;
import at.or.wellarel.gui.common.recyclerview.ViewWrapper;
import at.or.wellarel.gui.vaccinationrecord.recommendations.details.VaccinationRecommendationActivity_;
import at.or.wellarel.gui.vaccinationrecord.vaccinations.VaccinationsFragmentChronological;
import at.or.wellarel.gui.vaccinationrecord.vaccinations.detail.VaccinationActivity;
import at.or.wellarel.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.joda.time.LocalDate;

import timber.log.Timber;

/**
 * Fragment that shows all vaccinations against a certain disease.
 */
@EFragment
public class VaccinationsForDiseaseFragment extends VaccinationsFragmentChronological {

    private static final String SAVED_PROFILE_TAG = "SavedProfile";

    private static final String LOG_TAG = "VaccinationsForDisease";

    @FragmentArg
    Disease mDisease;

    @Inject
    BsRESTClient mBsRESTClient;

    /**
     * Written on the background thread and read in onPrepareOptionsMenu. It stays null until a
     * request returns, which keeps the info item hidden.
     */
    private VaccinationRecommendationInfo info;

    @AfterInject
    void afterInject() {
        // Load vaccination recommendations
        Profile profile = this.getProfile();
        if (profile != null) {
            LocalDate dateOfBirth = profile.getDateOfBirth();
            if (dateOfBirth != null) {
                loadVaccinationRecommendation(dateOfBirth);
            }
        }
    }

    @Background
    void loadVaccinationRecommendation(LocalDate dateOfBirth) {
        // Without a webservice disease id there is nothing to ask for, so info keeps its previous
        // value.
        if (mDisease != null && mDisease.getWebserviceDiseaseId() != null) {
            try {
                info = mBsRESTClient.getRecommendationInfo(dateOfBirth, mDisease.getWebserviceDiseaseId());
                // The menu is rebuilt only after info is assigned, so onPrepareOptionsMenu sees
                // the new value. If the fragment is detached, requireActivity throws and the catch
                // below logs it.
                requireActivity().invalidateOptionsMenu();
            } catch (Exception ex) {
                Timber.tag(LOG_TAG).e(ex, "Error while loading recommendation info %s", mDisease.getWebserviceDiseaseId());
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            Profile savedProfile = (Profile) savedInstanceState.getSerializable(SAVED_PROFILE_TAG);
            // A profile that is already set is kept. The saved copy only fills in a null.
            if (savedProfile != null && mActiveProfile == null) {
                mActiveProfile = savedProfile;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Profile profile = this.getProfile();
        if (profile != null) {
            outState.putSerializable(SAVED_PROFILE_TAG, profile);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem addVaccination = menu.findItem(R.id.menu_vaccinations_add);
        // The add action of the inherited menu is both disabled and hidden on this screen.
        addVaccination.setEnabled(false);
        addVaccination.setVisible(false);

        MenuItem infoItem = menu.findItem(R.id.menu_vaccinations_info);
        // enable only if recommendation is available
        boolean infoAvailable = info != null && info.getTargetGroup() != null && mDisease != null && mDisease.getWebserviceDiseaseId() != null;
        infoItem.setEnabled(infoAvailable);
        infoItem.setVisible(infoAvailable);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mDisease != null) {
            setTitle(mDisease.getName());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_vaccinations_info) {
            VaccinationRecommendationActivity_.intent(this).mDisease(mDisease).start();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected List<Vaccination> queryDataFromDatabase(Profile profile) throws SQLException {
        if (mDisease != null) {
            return mDatabase.queryVaccinations(profile, mDisease);
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    protected void bindViewHolder(ViewWrapper<BaseCellMultiline> holder, int groupPosition, int childPosition) {
        BaseCellMultiline cellView = holder.getView();
        // groupPosition picks an entry of mVaccinationsPerYear, and childPosition picks a
        // vaccination inside it.
        final Vaccination vaccination = mVaccinationsPerYear.get(groupPosition).vaccinations.get(childPosition);

        cellView.bind(vaccination.getVaccine().getName(), mDateFormatVaccination.format(vaccination.getDate()));
        cellView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVaccinationDetailScreen(vaccination);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result carrying DELETE_SUCCESS is acted on here. Every result, handled
        // or not, is still passed to super afterwards.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RC_VACCINATION: {
                    // This is the same key that onVaccinationDeleteSuccess writes, so the result
                    // is forwarded in the shape it arrived.
                    VaccinationActivity.VaccinationResult vaccinationResult = (VaccinationActivity.VaccinationResult) data.getSerializableExtra("at.or.wellarel.Result");
                    if (vaccinationResult == VaccinationActivity.VaccinationResult.DELETE_SUCCESS) {
                        onVaccinationDeleteSuccess();
                    }
                    break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Re-queries this disease's vaccinations for the active profile. With zero left, the activity
     * closes with RESULT_OK and DELETE_SUCCESS, so its caller learns that the last one was
     * removed. When some remain, nothing happens here.
     */
    private void onVaccinationDeleteSuccess() {
        List<Vaccination> items;
        try {
            items = queryDataFromDatabase(mActiveProfile);
        } catch (SQLException e) {
            Log.e(LOG_TAG, "Could not load vaccinations from database.", e);
            // A failed query counts as empty, which also closes the screen.
            items = new ArrayList<>();
        }

        if (items.size() == 0) {
            Activity act = getActivity();
            if (act != null) {
                Intent result = new Intent();
                result.putExtra("at.or.wellarel.Result", VaccinationActivity.VaccinationResult.DELETE_SUCCESS);
                act.setResult(Activity.RESULT_OK, result);
                act.finish();
            }
        }
    }

    @Override
    protected void onActiveProfileChanged(Profile profile) {
        super.onActiveProfileChanged(profile);

        // Load vaccination recommendations
        LocalDate dateOfBirth = profile.getDateOfBirth();
        if (dateOfBirth != null) {
            loadVaccinationRecommendation(dateOfBirth);
        }
    }
}
