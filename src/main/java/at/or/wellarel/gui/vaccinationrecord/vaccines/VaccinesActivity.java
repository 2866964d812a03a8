/*
 * Hosts the vaccine picker. When the fragment reports a choice, it returns that vaccine to the
 * caller as EXTRA_VACCINE with RESULT_OK and closes.
 */
package at.or.wellarel.gui.vaccinationrecord.vaccines;

import android.app.Activity;
import android.content.Intent;

import org.androidannotations.annotations.EActivity;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.Vaccine;
import at.or.wellarel.gui.base.ProfileAwareActivity;

/**
 * Activity used to select a vaccine. A new vaccine can also be created and selected here.
 */
@EActivity
public class VaccinesActivity extends ProfileAwareActivity implements VaccinesFragment.VaccineSelectionListener {

    /**
     * The caller reads the chosen vaccine under this key, whether it was picked from the list or
     * named by hand in the fragment.
     */
    public static final String EXTRA_VACCINE = "at.or.wellarel.Vaccine";

    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }

    @Override
    public void onVaccineSelected(Vaccine vaccine) {
        Intent result = new Intent();
        result.putExtra(EXTRA_VACCINE, vaccine);
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
