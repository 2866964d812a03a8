/*
 * Fragment counterpart of ScanResultActivity: it checks the camera permission, launches the ZXing
 * scanner and passes the scanned text to onScanResult. The permission request and the scan are
 * both made through the fragment, so their results return to this fragment's callbacks. When
 * permission is denied, the explanatory dialog is stored in mRunOnResume and shown from onResume,
 * not straight from the permission callback. The Tracker is injected in onCreate, so it is set
 * before any scan starts.
 */
package at.or.wellarel.gui.common;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.gui.base.ProfileAwareFragment;
import at.or.wellarel.gui.common.dialogs.AlertDialog;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import javax.inject.Inject;

public abstract class ScanResultFragment extends ProfileAwareFragment implements AlertDialog.AlertDialogListener {

    private final static String FRAGMENT_TAG_DIALOG_CAMERA_PERMISSION = "DialogFragmentCameraPermission";
    private final int REQUEST_SCAN_ACTIVITY = 6000;
    private final int REQUEST_PERMISSIONS = 6001;
    @Inject protected Tracker tracker;
    /**
     * Holds at most one pending dialog action; a later denial replaces an earlier unrun one.
     */
    private Runnable mRunOnResume;

    protected abstract void onScanResult(String barcodeContents);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection goes through the application's component with this fragment's ActivityModule.
        // requireContext throws if the fragment is not attached.
        ApoAppApplication.getInstance(requireContext()).appComponent.activityComponent(new ActivityModule(this)).inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mRunOnResume != null) {
            Runnable run = mRunOnResume;
            // The field is cleared before running, so each stored action runs once; a new action
            // set during run is kept for the next resume.
            mRunOnResume = null;
            run.run();
        }
    }

    protected void startScan() {
        // Starts the scanner directly if the camera permission is granted, otherwise requests it first
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startScanActivity();
        } else
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSIONS);
    }

    private void startScanActivity() {
        tracker.sendScreen(R.string.ga_keyword_medicine_search_barcode_scanner);
        // forSupportFragment makes the scan result arrive in this fragment's onActivityResult.
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
        integrator.initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Null for foreign request codes; both those and cancelled scans fall through to super.
        IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (intentResult != null && intentResult.getContents() != null)
            onScanResult(intentResult.getContents());
        else
            super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_PERMISSIONS) {

            boolean granted = true;
            String permissionDenied = null;

            for (int i = 0; i < permissions.length; i++) {

                // Set before the check, so a break leaves the denied permission here for the
                // rationale check.
                permissionDenied = permissions[i];
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }

            if (granted)
                startScanActivity();
            else if (permissionDenied != null) {

                // The fragment's own rationale check is used; if it is false, the settings variant
                // of the dialog is shown.
                if (shouldShowRequestPermissionRationale(permissionDenied)) {

                    // The user has denied the permission once; the dialog is shown once the fragment is resumed
                    mRunOnResume = new Runnable() {

                        @Override
                        public void run() {
                            showDialog(R.string.permission_request_camera_title, R.string.permission_request_camera_msg, R.string.common_button_ok,
                                    FRAGMENT_TAG_DIALOG_CAMERA_PERMISSION);
                        }
                    };
                } else {
                    // Shows a dialog offering to go to the app settings once the fragment is resumed
                    mRunOnResume = new Runnable() {
                        @Override
                        public void run() {
                            showDialog(R.string.permission_request_camera_title, R.string.permission_request_camera_msg, R.string.common_button_ok,
                                    R.string.permission_request_camera_goto_settings, FRAGMENT_TAG_DIALOG_CAMERA_PERMISSION);
                        }
                    };
                }
            }
        }
    }

    @Override
    public void onPositiveClicked(String tag, Bundle params) {
    }

    @Override
    public void onNegativeClicked(String tag) {
        // Only the camera dialog's negative button opens the app's details settings.
        if (FRAGMENT_TAG_DIALOG_CAMERA_PERMISSION.equals(tag)) {

            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:at.or.wellarel"));
            startActivity(intent);
        }
    }
}
