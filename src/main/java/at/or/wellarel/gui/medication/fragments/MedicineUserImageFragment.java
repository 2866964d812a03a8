/*
 * Shows, adds, replaces and deletes one user photo attached to a MedicineDetail; the photo is kept
 * as a Base64 string on the entity and saved through DatabaseManager. A picker dialog leads to a
 * camera or gallery intent, and each path first checks its runtime permission, asking for it and
 * resuming from onRequestPermissionsResult when missing. onActivityResult decodes the returned
 * image, tries sampling and rotation, falls back to scaling, encodes it, saves it, updates the
 * menu and displays it. The subclass in the next file fills medicineDetail from the arguments and
 * sets the view fields once the layout exists.
 */
package at.or.wellarel.gui.medication.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.PermissionChecker;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.MedicineDetail;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.gui.NotificationHandler;
import at.or.wellarel.gui.base.ProfileAwareFragment;
import at.or.wellarel.gui.common.dialogs.MediaSourcePickerDialog;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;
import at.or.wellarel.util.BitmapImageUtil;
import at.or.wellarel.util.ImageRotatory;
import at.or.wellarel.util.Log;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import javax.inject.Inject;

import timber.log.Timber;

public class MedicineUserImageFragment extends ProfileAwareFragment implements NotificationHandler {


    private static final String LOG_TAG = "MedicineUserImage";
    /**
     * Permission request codes and activity request codes are separate sets, so
     * onRequestPermissionsResult and onActivityResult can each tell the camera flow from the
     * gallery flow.
     */
    private static final int PERMISSION_REQUEST_CAMERA = 1;
    private static final int PERMISSION_REQUEST_GALLERY = 2;
    private static final int INTENT_REQUEST_CAMERA = 501;
    private static final int INTENT_REQUEST_GALLERY = 502;
    /**
     * Set only while the layout exists and cleared again in onDestroyView by the subclass, so
     * every use below checks for null.
     */
    PhotoView mPhotoView;
    LinearLayout mEmptyContainer;
    MedicineDetail medicineDetail;
    /**
     * URI handed to the camera app as EXTRA_OUTPUT and read back in onActivityResult; the subclass
     * saves it in the instance state so it survives the activity being recreated while the camera
     * runs.
     */
    protected Uri mCurrentPhotoPath;
    DatabaseManager mDatabaseManager;
    @Inject
    protected Tracker tracker;
    private MenuItem mMenuItemImageDelete;
    private MenuItem mMenuItemImageReplace;
    /**
     * True when an image already existed as picking started; storeImage uses it to choose between
     * the "replaced" and "added" messages.
     */
    private boolean mReplaced;

    @Override
    public void onResume() {
        super.onResume();
        tracker.sendScreen(R.string.ga_keyword_medication_my_medicine_personal_image);
    }

    @Override
    protected void onActiveProfileChanged(final Profile activeProfile) {
        // Re-renders from the current medicineDetail whenever the active profile changes.
        showUserImage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen here, before onResume reads tracker.
        ApoAppApplication.getInstance(requireContext()).appComponent.activityComponent(new ActivityModule(this)).inject(this);
        mDatabaseManager = DatabaseManager.getInstance(getContext().getApplicationContext());
    }

    void initPhotoView() {
        setTitle(getString(R.string.medication_medicine_detail_image_title));
        Activity activity = this.getActivity();
        if (activity != null)
            activity.invalidateOptionsMenu();
    }

    void onDeleteMenuItemReady(MenuItem item) {
        mMenuItemImageDelete = item;
        mMenuItemImageDelete.setVisible(
                medicineDetail != null && medicineDetail.getImage() != null);
    }

    void onDeleteImage() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setMessage(R.string.medication_medicine_detail_image_image_delete_alert_text);
        alert.setTitle(R.string.medication_medicine_detail_image_image_delete_alert_title);
        alert.setPositiveButton(R.string.common_button_delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Clearing the image makes storeImage persist the removal and show the "deleted"
                // message.
                medicineDetail.setImage(null);
                storeImage();
                showUserImage();
                updateOptionsMenu();
            }
        });
        alert.setNegativeButton(R.string.medication_group_delete_alert_no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // let the alert die gracefully
                    }
                });
        alert.create().show();
    }

    void onReplaceMenuItemReady(MenuItem item) {
        mMenuItemImageReplace = item;
        mMenuItemImageReplace.setVisible(medicineDetail.getImage() != null);
    }

    void takePicture() {
        // Recorded before the picker opens, because by the time storeImage runs the new image has
        // already replaced the old one.
        mReplaced = medicineDetail.getImage() != null;
        MediaSourcePickerDialog dialog = new MediaSourcePickerDialog();
        dialog.setmMediaSourceChooserListener(new MediaSourcePickerDialog.MediaSourceChoooserListener() {
            @Override
            public void cameraSelected() {
                startCameraIntent();
            }

            @Override
            public void gallerySelected() {
                startGalleryIntent();
            }
        });
        dialog.show(getFragmentManager(), "chooser");
    }

    /**
     * Menu items may not have been created yet, so each is checked for null before its visibility
     * is switched.
     */
    private void updateOptionsMenu() {
        if (medicineDetail.getImage() == null) {
            if (mMenuItemImageReplace != null)
                mMenuItemImageReplace.setVisible(false);
            if (mMenuItemImageDelete != null)
                mMenuItemImageDelete.setVisible(false);
        } else {
            if (mMenuItemImageReplace != null)
                mMenuItemImageReplace.setVisible(true);
            if (mMenuItemImageDelete != null)
                mMenuItemImageDelete.setVisible(true);
        }
    }

    void onAddImageClicked() {
        takePicture();
    }

    private void showUserImage() {
        String imageStr = medicineDetail.getImage();
        Bitmap image = null;
        // An empty string is treated like null, so the empty container is shown instead of
        // decoding.
        if (imageStr != null && !imageStr.isEmpty()) {
            image = BitmapImageUtil.base64ToBitmap(imageStr);
        }
        showUserImage(image);
    }

    /**
     * A null bitmap shows the empty placeholder and hides the photo view; otherwise the reverse,
     * with the photo on a white background.
     */
    private void showUserImage(Bitmap image) {
        if (image == null) {
            if (mEmptyContainer != null)
                mEmptyContainer.setVisibility(View.VISIBLE);
            if (mPhotoView != null)
                mPhotoView.setVisibility(View.GONE);
        } else {
            if (mPhotoView != null) {
                mPhotoView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                mPhotoView.setImageBitmap(image);
            }
            if (mEmptyContainer != null)
                mEmptyContainer.setVisibility(View.GONE);
            if (mPhotoView != null) {
                mPhotoView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // A denied or cancelled request does nothing further; the user has to start the flow
        // again.
        switch (requestCode) {
            case PERMISSION_REQUEST_CAMERA:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, can acces the camera now
                    startCameraIntent();

                }
                return;
            case PERMISSION_REQUEST_GALLERY:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startGalleryIntent();
                }
                return;
        }
    }

    private boolean handleGalleryPermission() {
        // Returns false after asking, so the caller stops; the flow continues from
        // onRequestPermissionsResult with PERMISSION_REQUEST_GALLERY once the user grants it.
        if (PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_DENIED) {
            // Permission is not granted
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_GALLERY);
            return false;
        } else {
            return true;
        }
    }

    private boolean handleCameraPermission() {
        // Same pattern as the gallery check, resuming through PERMISSION_REQUEST_CAMERA.
        if (PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_DENIED) {
            // Permission is not granted
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    PERMISSION_REQUEST_CAMERA);
            return false;
        } else {
            return true;
        }
    }

    private File getCacheDirectory() {
        // The first external cache entry is null when that storage is unavailable, in which case
        // the internal cache directory is used.
        File dir = ContextCompat.getExternalCacheDirs(getContext())[0];

        if (dir == null) {
            /* Use internal storage */
            dir = getContext().getCacheDir();
        }

        return dir;
    }

    private void startCameraIntent() {
        if (!handleCameraPermission())
            return;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File cacheDir = getCacheDirectory();
        File picsDir = new File(cacheDir, "tmppics");
        if (!picsDir.exists()) {
            boolean status = picsDir.mkdirs();
            Log.d("Created dir " + picsDir.getPath() + ": " + status);
        }
        // Emptying the folder before each capture keeps only one temporary photo on disk at a
        // time.
        File[] oldFiles = picsDir.listFiles();
        if (oldFiles != null) {
            for (File oldFile : oldFiles) {
                oldFile.delete();
            }
        }

        File imgFile = null;
        try {
            // If creation fails imgFile stays null and no camera intent is launched.
            imgFile = File.createTempFile("cache_image_" + System.currentTimeMillis(), ".jpg" /* suffix */, picsDir /* directory */);
        } catch (IOException e) {
            Log.e("Could not create tmp image file", e);
        }

        // Continue only if the File was successfully created
        if (imgFile != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mCurrentPhotoPath = FileProvider.getUriForFile(getContext(),
                        "at.or.wellarel.fileprovider",
                        imgFile);
            } else {
                mCurrentPhotoPath = Uri.fromFile(imgFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentPhotoPath);
            try {
                // Caught so that a device with no app handling ACTION_IMAGE_CAPTURE only logs
                // instead of crashing.
                startActivityForResult(intent, INTENT_REQUEST_CAMERA);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Failed to start camera intent");
            }
        }
    }

    private void startGalleryIntent() {
        if (!handleGalleryPermission())
            return;
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, INTENT_REQUEST_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Bitmap bitmap = null;
        Bitmap loadedBitmap = null;
        // the image the rotation is read from: the camera file or the picked gallery image
        Uri sourceUri = mCurrentPhotoPath;
        // The camera writes into the file behind mCurrentPhotoPath, so the bitmap is read from
        // that URI and shown at once; on IOException loadedBitmap stays null and nothing is saved.
        if (requestCode == INTENT_REQUEST_CAMERA) {
            try {
                loadedBitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(),
                        mCurrentPhotoPath);
                showUserImage(loadedBitmap);
            } catch (IOException e) {
                Log.e(e);
            }
        } else if (requestCode == INTENT_REQUEST_GALLERY && data != null) {
            // The picked image's URI replaces the camera URI as the source for rotation;
            // decodeStream yields null for data it cannot decode, which also skips saving.
            sourceUri = data.getData();
            try (InputStream imageStream = getActivity().getContentResolver().openInputStream(sourceUri)) {
                loadedBitmap = BitmapFactory.decodeStream(imageStream);
            } catch (IOException e) {
                Log.e(e);
                loadedBitmap = null;
            }
        }
        // loadedBitmap serves as the success flag and as the fallback image if sampling and
        // rotation produce nothing.
        if (loadedBitmap != null) {
            try {
                // The helper reads the image again from sourceUri; any exception is logged and
                // leaves bitmap null.
                bitmap = ImageRotatory.Companion.handleSamplingAndRotationBitmap(requireContext(), sourceUri);
            } catch (Exception e) {
                Timber.tag(LOG_TAG).e(e, "Exception while rotating image");
            }

            if (bitmap == null) {
                // Fallback uses the unrotated decoded bitmap scaled with
                // BitmapImageUtil.scaleBitmap and the value 800.
                bitmap = BitmapImageUtil.scaleBitmap(loadedBitmap, 800);
            }
            final String base64 = BitmapImageUtil.bitmapToBase64(bitmap);

            // The entity is updated before storeImage so the saved row and the snackbar choice
            // both see the new image.
            medicineDetail.setImage(base64);
            storeImage();
            updateOptionsMenu();

            showUserImage(bitmap);
        }

    }

    /**
     * Persists medicineDetail and picks the message: null image gives "deleted", otherwise
     * mReplaced selects "replaced" or "added"; on SQLException only an error message is shown and
     * the in-memory entity keeps the new value.
     */
    private void storeImage() {
        try {
            mDatabaseManager.createOrUpdateMedicineDetail(medicineDetail);
            if (medicineDetail.getImage() == null) {
                showSnackbarNotification(
                        getString(R.string.medication_medicine_detail_image_image_deleted));
            } else {
                if (mReplaced) {
                    showSnackbarNotification(
                            getString(
                                    R.string.medication_medicine_detail_image_image_replaced));
                } else {
                    showSnackbarNotification(
                            getString(
                                    R.string.medication_medicine_detail_image_image_added));
                }
            }
        } catch (SQLException e) {
            showSnackbarNotification(
                    getString(
                            R.string.medication_medicine_detail_image_image_save_error));
        }
    }

    /** NotificationHandler Interface */
    @Override
    public void showToastNotification(String title, String text) {
        //nothing here
    }

    @Override
    public void showSnackbarNotification(String text) {
        // After the view is destroyed getView returns null and the message is dropped.
        View view = getView();
        if (view != null) {
            Snackbar.make(view, text, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void showDialogNotification(String title, String text) {
        //nothing here
    }
}
