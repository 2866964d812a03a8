/*
 * Robolectric tests for the detail screen of a medicine the user has stored. Each test first calls
 * openStoredMedicine, which stores an outdated medicine in a group and opens it from that group's
 * list. The tests then check one of three things: the service's data and the user's note are
 * written back on leaving, deletion also removes the medicine's daily plan, or a photo picked from
 * the gallery is saved and shown again. The helper also sets the list field that back() later
 * returns to, and it hands the stored entity out through a one-element array.
 */
package at.or.wellarel.medication;

import static at.or.wellarel.medication.MedicationSteps.back;
import static at.or.wellarel.medication.MedicationSteps.group;
import static at.or.wellarel.medication.MedicationSteps.menu;
import static at.or.wellarel.medication.MedicationSteps.next;
import static at.or.wellarel.AppRun.shows;
import static at.or.wellarel.AppRun.tap;
import static at.or.wellarel.AppRun.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import at.or.wellarel.AppRun;
import at.or.wellarel.R;
import at.or.wellarel.data.entities.MedicineDetail;
import at.or.wellarel.gui.medication.activities.MedicineListActivity_;
import at.or.wellarel.gui.medication.activities.MedicineUserImageActivity_;
import at.or.wellarel.gui.medication.activities.MyMedicineDetailActivity_;

/** My medicine's details: shown, refreshed, deleted, and its own photo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MyMedicineDetailTest {

    /** Leaves no database or singletons of this test to the next one. */
    @After
    public void freshProcess() throws Exception {
        AppRun.reset();
    }

    /**
     * The group's list screen, set only by openStoredMedicine; back() needs it as the screen that
     * comes to the front again after the detail closes.
     */
    private MedicineListActivity_ list;

    /** Stores an outdated copy of Ibuvera in "Morgens" and opens it from the group's list. */
    private MyMedicineDetailActivity_ openStoredMedicine(MedicineDetail[] stored) throws Exception {
        Activity main = MedicationSteps.openMedication();
        // The stored entity goes into slot 0 of the caller's array, so the test can later query
        // the database by its id while the method itself returns the detail screen.
        stored[0] = MedicationSteps.storeMedicine(group("Morgens"), "3301122", "Ibuvera alt", "Alt");
        tap(main, "Morgens");
        // next starts the activity the tap asked for; keeping this screen in the field lets later
        // steps return to it and check what it shows.
        list = next(main, MedicineListActivity_.class);
        tap(list, "Ibuvera alt");
        return next(list, MyMedicineDetailActivity_.class);
    }

    @Test
    public void detailShowsTheStoredMedicineAndStoresTheServiceData() throws Exception {
        MedicineDetail[] stored = new MedicineDetail[1];
        MyMedicineDetailActivity_ detail = openStoredMedicine(stored);
        assertTrue(shows(detail, "Ibuvera alt"));
        assertTrue(shows(detail, "Alt"));
        assertTrue(shows(detail, "3301122"));

        ((EditText) detail.findViewById(R.id.fragment_medication_medicine_detail_notice_txt)).setText("Nach dem Frühstück");
        AppRun.settle(); // the refresh from the service
        // The note is typed before leaving because the saved values are checked in the database
        // after the screen is left, not on the screen.
        detail.onBackPressed();
        back(detail, list);

        // The entity is read again by its db id: the name must now be the service's name instead
        // of "Ibuvera alt", while the typed note must have survived the refresh.
        MedicineDetail saved = MedicationSteps.db().queryMedicineDetailsByUniqueId(stored[0].getDbId());
        assertEquals("Ibuvera 400 mg Filmtabletten", saved.getName());
        assertEquals("Vera Arzneimittel", saved.getBrand());
        assertEquals("Schmerzmittel", saved.getCategory());
        assertEquals("Nach dem Frühstück", saved.getNotes());
        // The list shows the new name too, so it reloads its rows once the detail returns to it.
        assertTrue(shows(list, "Ibuvera 400 mg Filmtabletten"));
    }

    @Test
    public void deletedMedicineLeavesTheGroupWithItsPlan() throws Exception {
        MedicineDetail[] stored = new MedicineDetail[1];
        MyMedicineDetailActivity_ detail = openStoredMedicine(stored);
        // The plan is stored before deleting, so the final check can show that deletion removes
        // the plan along with the medicine.
        MedicationSteps.storeDailyPlan(stored[0]);
        menu(detail, R.id.menu_medication_medicine_detail_remove);
        // The confirm button is found by the same string resource the dialog uses, so a change of
        // wording does not break the tap.
        tapInDialog(detail.getString(R.string.common_button_delete));
        back(detail, list);

        assertFalse(shows(list, "Ibuvera alt"));
        assertNull(MedicationSteps.db().queryMedicineDetailsByUniqueId(stored[0].getDbId()));
        assertNull(MedicationSteps.plan(stored[0]));
    }

    @Test
    public void pickedPhotoIsStoredAndShownAgain() throws Exception {
        // The storage read permission is granted before the screen opens, so the gallery path
        // below runs with it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MedicineDetail[] stored = new MedicineDetail[1];
        MyMedicineDetailActivity_ detail = openStoredMedicine(stored);
        ImageView photo = detail.findViewById(R.id.fragment_medication_medicine_product_user_img);
        photo.performClick();
        MedicineUserImageActivity_ image = next(detail, MedicineUserImageActivity_.class);
        image.findViewById(R.id.fragment_medication_medicine_user_image_button_add).performClick();
        AppRun.idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // "Galerie"
        AppRun.idle();
        // getNextStartedActivity takes the pick intent off the queue; the same intent is passed
        // back below as the request the result answers.
        Intent pick = shadowOf(image).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File picked = new File(image.getCacheDir(), "picked.png");
        // A real 40 x 30 PNG is written so the screen has an image it can decode; the width of 40
        // is what the final wait checks to recognise the reloaded photo.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Acts as the gallery answering with RESULT_OK and a file URI that points at the written
        // image.
        shadowOf(image).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        AppRun.idle();
        assertTrue(shows(image, image.getString(R.string.medication_medicine_detail_image_image_added)));
        // The medicine is read afresh from the database, so a non-null image proves the photo was
        // stored, not only shown.
        assertNotNull(MedicationSteps.db().queryMedicineDetailsByUniqueId(stored[0].getDbId()).getImage());

        image.onBackPressed();
        // back(image, detail) brings the detail screen to the front again, after which the wait
        // below checks its photo view.
        back(image, detail);
        // The detail reloads the medicine in the background before it shows the photo again.
        AppRun.waitFor("the picked photo", () -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 40);
    }
}
