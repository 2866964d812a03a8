/*
 * Adds a searched medicine to an existing medicine group. onCreate injects the repository through
 * the application's Dagger component, and afterViews loads the group for mMedicineGroupId and
 * shows the search fragment. A selected Medicine goes to addMedicineToList on a background thread,
 * which fetches the full MedicineDetail by pharma number, attaches the group and stores it. The
 * outcome is sent back on the UI thread as SAVE_SUCCESS or SAVE_ERROR under EXTRA_RESULT.
 */
package at.or.wellarel.gui.medication.activities;

import android.content.Intent;
import android.os.Bundle;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.data.MedicineRepository;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.domain.Medicine;
import at.or.wellarel.data.entities.MedicineDetail;
import at.or.wellarel.data.entities.MedicineGroup;
import at.or.wellarel.gui.base.ProfileAwareActivity;
import at.or.wellarel.gui.medication.fragments.MedicineSearchFragment;
import at.or.wellarel.gui.medication.fragments.MedicineSearchFragment_;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.util.Log;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;

import java.sql.SQLException;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Adds a medicine to an already existing medicine group.
 */
@EActivity
public class MedicineGroupSearchActivity extends ProfileAwareActivity implements MedicineSearchFragment.OnMedicineSelectedListener {

    public final static String LOG_TAG = "MedicineGroupSearch";

    DatabaseManager mDatabase;

    /**
     * Group id supplied by the caller; -1 when no extra is passed.
     */
    @Extra
    protected int mMedicineGroupId = -1;

    /**
     * Stays null if the query fails or finds nothing, and then every selection ends in SAVE_ERROR.
     */
    private MedicineGroup mMedicineGroup;

    /**
     * Filled in onCreate by MedicineGroupSearchActivity_MembersInjector; it must not be private so
     * that injector can assign it.
     */
    @Inject protected MedicineRepository medicineRepository;

    public static final String EXTRA_RESULT = "result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any selection, since addMedicineToList uses the injected repository.
        ApoAppApplication.getInstance(this).appComponent.activityComponent(new ActivityModule(this)).inject(this);
    }

    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }

    @Override
    protected void afterViews() {
        super.afterViews();

        // Set the Toolbar title for this activity.
        setTitle(R.string.medication_medicine_add_title);

        mDatabase = DatabaseManager.getInstance(getApplicationContext());
        try {
            mMedicineGroup = mDatabase.queryMedicineGroupById(mMedicineGroupId);
        } catch (SQLException ex) {
            // Only logged; the search is still shown, but saving cannot succeed without the group.
            Log.e(LOG_TAG, "Could not query medicine group", ex);
        }

        MedicineSearchFragment fragment = MedicineSearchFragment_.builder().build();
        fragment.setMedicineSelectedListener(this);
        showContentFragment(R.id.activity_content_frame, fragment);
    }

    @Override
    public void onMedicineSelected(Medicine medicine) {
        addMedicineToList(medicine);
    }

    /**
     * AndroidAnnotations runs this off the main thread, so the blocking web-service call does not
     * stall the UI.
     */
    @Background
    void addMedicineToList(Medicine medicine) {

        try {
            MedicineDetail medicineDetail = medicineRepository.getMedicineByPharmaNumberFromWebServiceBlocking(medicine.getPharmaNumber());

            // Both values are needed: the detail to store and the group to link it to.
            if (medicineDetail != null && mMedicineGroup != null) {
                medicineDetail.setMedicineGroup(mMedicineGroup);

                // Save the medicine
                mDatabase.createMedicineDetail(medicineDetail);

                // The early return stops the code from also reaching the SAVE_ERROR call below.
                finishWithResult(ResultType.SAVE_SUCCESS);
                return;
            }
        } catch (Exception ex) {
            // Any failure while fetching or storing falls through to SAVE_ERROR.
            Timber.tag(LOG_TAG).e(ex, "Could not create medicine in database.");
        }

        finishWithResult(ResultType.SAVE_ERROR);
    }

    /**
     * Runs on the UI thread, since addMedicineToList calls it from a background thread.
     */
    @UiThread
    void finishWithResult(ResultType result) {
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, result);
        setResult(RESULT_OK, data);
        finish();
    }

    public enum ResultType {
        SAVE_SUCCESS,
        SAVE_ERROR
    }
}
