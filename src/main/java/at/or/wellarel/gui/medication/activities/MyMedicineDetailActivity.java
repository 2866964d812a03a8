/*
 * Hosts MyMedicineDetailFragment for one stored medicine, passing its database id and the
 * inherited overrideProfileId. Every listener callback, whether save or delete, success, error or
 * skip, just finishes the activity without setting a result, so the caller cannot tell the
 * outcomes apart.
 */
package at.or.wellarel.gui.medication.activities;

import at.or.wellarel.R;
import at.or.wellarel.gui.base.ProfileAwareActivity;
import at.or.wellarel.gui.medication.fragments.MyMedicineDetailFragment;
import at.or.wellarel.gui.medication.fragments.MyMedicineDetailFragment_;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * Shows a MyMedicineDetailFragment.
 */
@EActivity
public class MyMedicineDetailActivity extends ProfileAwareActivity implements MyMedicineDetailFragment.MedicineDetailListener {

    @Extra
    String uniqueDatabaseId;

    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }

    @Override
    protected void afterViews() {
        // The fragment is built and shown before super.afterViews, unlike the other activities
        // here, and goes into activity_main_content_frame rather than activity_content_frame.
        MyMedicineDetailFragment_.FragmentBuilder_ builder = MyMedicineDetailFragment_.builder();
        builder = builder.uniqueDatabaseId(uniqueDatabaseId);
        builder = builder.overrideProfileId(overrideProfileId);

        MyMedicineDetailFragment fragment = builder.build();
        fragment.setMedicineDetailListener(this);

        showContentFragment(R.id.activity_main_content_frame, fragment);

        super.afterViews();
    }

    @Override
    public void onSaveSuccess() {
        finish();
    }

    @Override
    public void onSaveError() {
        finish();
    }

    @Override
    public void onSaveSkipped() {
        finish();
    }

    @Override
    public void onDeleteSuccess() {
        finish();
    }

    @Override
    public void onDeleteError() {
        finish();
    }
}
