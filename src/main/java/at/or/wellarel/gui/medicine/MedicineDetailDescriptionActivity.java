/*
 * Shows a medicine's full description: the MedicineDetail passed as an intent extra supplies the
 * toolbar title and is handed unchanged to a MedicineDetailDescriptionFragment in the content
 * frame.
 */
package at.or.wellarel.gui.medicine;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.MedicineDetail;
import at.or.wellarel.gui.base.ProfileAwareActivity;

@EActivity
public class MedicineDetailDescriptionActivity extends ProfileAwareActivity {

    @Extra
    MedicineDetail medicine;


    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }

    @Override
    protected void afterViews() {
        super.afterViews();

        // A missing extra leaves the default title but still shows the fragment.
        if (medicine != null) {
            setTitle(medicine.getName());
        }

        showContentFragment(
                R.id.activity_content_frame,
                MedicineDetailDescriptionFragment_.builder()
                                                  .medicineDetail(medicine)
                                                  .build());
    }
}
