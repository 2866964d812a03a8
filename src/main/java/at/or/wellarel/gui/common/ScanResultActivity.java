/*
 * Base activity for barcode scanning through the ZXing IntentIntegrator, with the camera
 * permission handled first. startScan either launches the scanner at once or requests CAMERA.
 * onRequestPermissionsResult then starts the scanner or shows an explanatory dialog. Scan results
 * come back through onActivityResult and are passed to the subclass's onScanResult. If the
 * dialog's negative button is clicked, onNegativeClicked opens the app's system settings page. The
 * Tracker must already be injected when the scanner is launched.
 */
package at.or.wellarel.gui.common;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import at.or.wellarel.R;
import at.or.wellarel.gui.base.BaseActivity;
import at.or.wellarel.gui.common.dialogs.AlertDialog;
import at.or.wellarel.tracking.Tracker;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import javax.inject.Inject;

public abstract class ScanResultActivity extends BaseActivity implements AlertDialog.AlertDialogListener {

    /**
     * Set by ScanResultActivity_MembersInjector; used to record the scanner screen before each
     * scan.
     */
    @Inject protected Tracker tracker;

    /**
     * Shared by both dialog variants and checked in onNegativeClicked, so only this dialog's
     * button opens settings.
     */
    private static final String FRAGMENT_TAG_DIALOG_CAMERA_PERMISSION = "DialogFragmentCameraPermission";
    private final int REQUEST_SCAN_ACTIVITY = 1;
    /**
     * Matched in onRequestPermissionsResult, so results of other permission requests are ignored
     * here.
     */
    private final int REQUEST_PERMISSIONS = 2;

    /**
     * Receives the scanned text; it is called only when the scan returned non-null contents.
     */
    protected abstract void onScanResult(String barcodeContents);

    protected void startScan() {
        // Starts the scanner directly if the camera permission is granted, otherwise requests it first
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            startScanActivity();
        else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSIONS);

    }

    private void startScanActivity() {
        tracker.sendScreen(R.string.ga_keyword_medicine_search_barcode_scanner);
        // The integrator launches the scanner for a result; the result comes back in
        // onActivityResult.
        IntentIntegrator integrator = new IntentIntegrator(ScanResultActivity.this);
        integrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // parseActivityResult returns null for request codes that are not the integrator's. In
        // that case, or when a scan is cancelled with null contents, the result is passed to super
        // so BaseActivity still sees it.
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

            // A non-empty result array starts as granted, and the loop below can only clear that
            // flag.
            boolean granted = grantResults.length > 0;
            String permissionDenied = null;

            // permissionDenied ends up as the first denied permission. With empty arrays, granted
            // is false and the scanner is not started.
            for (int i = 0; i < permissions.length; i++) {

                // Assigned before the check, so after a break it holds the denied permission, for
                // example CAMERA with grantResults [DENIED].
                permissionDenied = permissions[i];
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }

            if (granted)
                startScanActivity();
            else if (permissionDenied != null) {

                // True when the user has denied the permission before but may still be asked;
                // otherwise the settings variant with its extra button is shown.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionDenied)) {

                    // The user has denied the permission once
                    showDialog(R.string.permission_request_camera_title, R.string.permission_request_camera_msg, R.string.common_button_ok,
                            FRAGMENT_TAG_DIALOG_CAMERA_PERMISSION);
                } else {

                    // Shows a dialog offering to go to the app settings
                    showDialog(R.string.permission_request_camera_title, R.string.permission_request_camera_msg, R.string.common_button_ok,
                            R.string.permission_request_camera_goto_settings, FRAGMENT_TAG_DIALOG_CAMERA_PERMISSION);
                }
            }
        }
    }

	@Override
	public void onPositiveClicked(String tag, Bundle params) {
	}

	@Override
	public void onNegativeClicked(String tag) {
		// Negative clicks from other dialogs using this listener are ignored.
		if (FRAGMENT_TAG_DIALOG_CAMERA_PERMISSION.equals(tag)) {
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The details-settings action needs a package URI that names this app.
            intent.setData(Uri.parse("package:at.or.wellarel"));
            startActivity(intent);
		}
	}
}
