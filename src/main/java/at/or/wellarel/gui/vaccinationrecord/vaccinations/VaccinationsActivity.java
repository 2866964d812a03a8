/*
 * Shows the selected profile's vaccinations under the default toolbar and also serves as a picker.
 * It implements the chronological fragment's selection listener, which that fragment adopts in
 * onAttach when hosted here, so a tap returns the chosen vaccination instead of opening the detail
 * screen.
 */
package at.or.wellarel.gui.vaccinationrecord.vaccinations;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.ActionBar;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.Vaccination;
import at.or.wellarel.gui.base.ProfileAwareActivity;

/**
 * Displays a chronologic list of vaccinations of the selected profile.
 */
public class VaccinationsActivity extends ProfileAwareActivity implements VaccinationsFragmentChronological.VaccinationSelectionListener {

    public static final String EXTRA_SELECTED_VACCINATON = "at.or.wellarel.SelectedVaccination";

    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }

    @Override
    protected void afterViews() {
        super.afterViews();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.vaccinations_title);
        }
    }

    /**
     * Sets RESULT_OK with the vaccination under EXTRA_SELECTED_VACCINATON and then finishes, so
     * the result reaches whoever started this activity for a result.
     */
    @Override
    public void onVaccinationSelected(Vaccination vaccination) {
        Intent result = new Intent();
        result.putExtra(EXTRA_SELECTED_VACCINATON, vaccination);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

}
