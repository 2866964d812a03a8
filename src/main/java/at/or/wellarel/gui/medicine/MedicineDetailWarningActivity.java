/*
 * Shows the warning fragment for one medicine passed in as an extra, with the medicine's name as
 * the title.
 */
package at.or.wellarel.gui.medicine;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.MedicineDetail;
import at.or.wellarel.gui.base.ProfileAwareActivity;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity()
public class MedicineDetailWarningActivity extends ProfileAwareActivity {

    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }

    @Extra
    MedicineDetail medicine;

    @Override
    protected void afterViews() {
        super.afterViews();
        // A missing extra leaves the default title. The fragment is still shown and receives null.
        if (medicine != null) {
            setTitle(medicine.getName());
        }
        showContentFragment(R.id.activity_content_frame, MedicineDetailWarningFragment_.builder().medicineDetail(medicine).build());
    }
}
