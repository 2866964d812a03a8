/*
 * Hosts the disease-group picker and hands the choice back to its caller. On a selection, it puts
 * the group in the result intent under EXTRA_SELECTED_DISEASE_GROUP, sets RESULT_OK and finishes.
 */
package at.or.wellarel.gui.vaccinationrecord.diseases;

import android.content.Intent;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.DiseaseGroup;
import at.or.wellarel.gui.base.ProfileAwareActivity;

public class DiseaseGroupsActivity extends ProfileAwareActivity implements DiseaseGroupsFragment.DiseaseGroupSelectionListener {

    // intent extras
    public static final String EXTRA_SELECTED_DISEASE_GROUP = "at.or.wellarel.SelectedDisease";

    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }

    @Override
    public void onDiseaseGroupSelected(DiseaseGroup diseaseGroup) {
        Intent result = new Intent();
        result.putExtra(EXTRA_SELECTED_DISEASE_GROUP, diseaseGroup);
        setResult(RESULT_OK, result);
        finish();
    }

}
