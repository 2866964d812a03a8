/*
 * Settings screen: a backup switch, three notification switches written straight to
 * ApoAppPreferences, an imprint link, a version label with a hidden test mode and a two-step app
 * reset. Confirmations are AlertDialogs in the child fragment manager, and onPositiveClicked
 * routes their results by tag. The backup switch listener undoes the user's change and then starts
 * the backup screen or a confirmation dialog. The switch takes its real state through silentCheck
 * once the outcome is known. The reset runs on a loader registered in onActivityCreated and forced
 * by resetApp, and onLoadFinished restarts the loader and reports success or error.
 */
package at.or.wellarel.gui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.application.ApoAppPreferences;
import at.or.wellarel.business.ErrorHandler;
import at.or.wellarel.data.DataAccessHandler;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.gui.NotificationHandler;
import at.or.wellarel.gui.base.ProfileAwareFragment;
import at.or.wellarel.gui.common.dialogs.AlertDialog;
import at.or.wellarel.gui.media.WebActivity_;
import at.or.wellarel.gui.settings.backup.BackupActivity;
import at.or.wellarel.gui.settings.backup.BackupActivity_;
import at.or.wellarel.gui.settings.backup.BackupFragment;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;
import at.or.wellarel.util.Log;

import com.google.android.material.snackbar.Snackbar;
import com.microsoft.appcenter.analytics.Analytics;
import com.onesignal.OneSignal;

import java.sql.SQLException;
import java.util.List;

import javax.inject.Inject;

public class SettingsFragment extends ProfileAwareFragment
        implements NotificationHandler, BackupFragment.BackupListener, AlertDialog.AlertDialogListener,
            LoaderManager.LoaderCallbacks<SettingsFragment.AsyncTaskResult> {

    private static final String LOG_TAG = "SettingsFragment";

    /**
     * Both this and the loader id are 1, but request codes and loader ids are separate namespaces,
     * so they do not clash.
     */
    private static final int RC_ENABLE_BACKUP = 1;
    private static final int LOADER_RESET_APP = 1;

    /**
     * These tags are the keys by which onPositiveClicked tells the dialogs apart, and they also
     * stop a second copy of a dialog being shown.
     */
    private static final String FRAGMENT_TAG_DISABLE_BACKUP_DIALOG = "DisableBackupDialog";
    private static final String FRAGMENT_TAG_CLEAR_DATA_FIRST = "ClearDataFirst";
    private static final String FRAGMENT_TAG_CLEAR_DATA_SECOND = "ClearDataSecond";
    private static final String FRAGMENT_TAG_TESTMODE_ENABLED = "TestModeEnabledDialog";

    // GUI

    SwitchCompat cbxBackup;
    SwitchCompat cbxMedication;
    SwitchCompat cbxVaccinations;
    SwitchCompat cbxNews;
    TextView txtAppVersion;

    /**
     * Section headers recolored to the active profile's color in onActiveProfileChanged.
     */
    List<TextView> sections;

    // Daten

    @Inject
    protected Tracker tracker;

    DataAccessHandler mDataAccessHandler;

    /**
     * Counts taps on the version label; it is set back to 0 when the seventh tap turns on test
     * mode.
     */
    private int mVersionClickCount = 0;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dependency Injection
        ApoAppApplication appApplication = ApoAppApplication.getInstance(requireContext());
        // Injection happens before onResume, which needs the tracker.
        appApplication.appComponent.activityComponent(new ActivityModule(this)).inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.sendScreen(R.string.ga_keyword_settings);
        setTitle(R.string.settings_title);
    }

    @Override
    protected void onActiveProfileChanged(final Profile activeProfile) {
        // sections must be filled by the time the base class reports the active profile; each
        // header gets the profile's color resource.
        for (TextView v : sections) {
            v.setTextColor(ContextCompat
                    .getColor(getContext(), activeProfile.getColor().getColor()));
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_settings, container, false);
        cbxBackup = root.findViewById(R.id.fragment_settings_privacy_backup_switch);
        // Only on first creation is the switch set from preferences. After recreation its saved
        // checked state is restored instead, and the listener is attached in onViewStateRestored.
        if (savedInstanceState == null) {
            boolean enabled = ApoAppPreferences.isBackupEnabled(getContext());
            // silentCheck keeps cbxBackupListener from firing, which would otherwise undo the
            // change and open the backup screen or a dialog.
            silentCheck(cbxBackup, enabled, cbxBackupListener);
        }
        return root;
    }

    @Override
    public void onViewStateRestored(@Nullable final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Listener erst nach voelliger Initialisierung setzen, sonst wird er durch
        // Wiederherstellung des Bildschirm-Zustands bei setChecked() gleich getriggert.
        cbxBackup.setOnCheckedChangeListener(cbxBackupListener);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LoaderManager lm = LoaderManager.getInstance(this);
        lm.initLoader(LOADER_RESET_APP, null, this);
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        // afterViews runs again from onResetSuccess. On that pass the listeners below are already
        // attached, so any setChecked that changes a switch fires its listener, which writes the
        // same freshly read value back.
        cbxMedication.setChecked(ApoAppPreferences.isNotificationMedicationEnabled(getContext()));
        cbxMedication.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                ApoAppPreferences.setNotificationMedicationEnabled(getContext(), isChecked);
            }
        });
        cbxVaccinations.setChecked(ApoAppPreferences.isNotificationVaccinationEnabled(getContext()));
        cbxVaccinations.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                ApoAppPreferences.setNotificationVaccinationEnabled(getContext(), isChecked);
            }
        });
        cbxNews.setChecked(ApoAppPreferences.isNotificationNewsEnabled(getContext()));
        cbxNews.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                ApoAppPreferences.setNotificationNewsEnabled(getContext(), isChecked);
                // The news switch also turns the OneSignal push subscription on or off.
                OneSignal.setSubscription(isChecked);
            }
        });
        // Written on every afterViews run, including the one after a reset.
        txtAppVersion.setText("3.7.1.59488");
    }

    /**
     * Wird aufgerufen, wenn der 'Programm zurücksetzen'-Button geklickt wird.
     */
    void onClearDataClicked() {
        FragmentManager fm = getChildFragmentManager();
        // A double tap cannot open the first reset dialog twice, because a dialog under this tag
        // already exists.
        if (fm.findFragmentByTag(FRAGMENT_TAG_CLEAR_DATA_FIRST) == null) {
            AlertDialog
                    .newInstance(getString(R.string.settings_dialog_clear_data_first_title),
                            getString(R.string.settings_dialog_clear_data_first_msg),
                            getString(R.string.settings_dialog_clear_data_first_button_continue),
                            getString(R.string.settings_dialog_clear_data_first_button_cancel))
                    .show(fm, FRAGMENT_TAG_CLEAR_DATA_FIRST);
        }
    }

    /**
     * Wird aufgerufen, wenn der Button zum Imprint geklickt wird.
     */
    void onImprintClicked() {
        final String title = getString(R.string.imprint_title);
        final String url = getString(R.string.settings_privacy_imprint_url);
        final String trackingKey = getString(R.string.ga_keyword_settings_terms);
        WebActivity_.intent(this).mTitle(title)
                .mUrl(url).mTrackingKey(trackingKey).mShareEnabled(false).start();
    }

    /**
     * Wird aufgerufen, wenn in Settings auf den App-Version-String geklickt wird.
     * Beim siebten Klick wird der TestMode aktiviert.
     */
    void onAppVersionClicked() {
        // Taps one to six raise the count from 0 to 6. The seventh tap finds 6, takes the else
        // branch, sends the tag and shows the dialog.
        if (this.mVersionClickCount < 6) {
            this.mVersionClickCount ++;
        } else {
            this.mVersionClickCount = 0;
            OneSignal.sendTag("testUser", "1");
            // Hinweisdialog anzeigen
            AlertDialog testModeAlert = AlertDialog.newInstance(getString(R.string.testmode_title),
                    getString(R.string.testmode_msg), getString(R.string.common_button_ok), null);
            // The dialog cannot be dismissed by back or by tapping outside; only its button closes
            // it.
            testModeAlert.setCancelable(false);
            FragmentManager fm = getChildFragmentManager();
            // The dialog object is created on every seventh tap, but it is shown only if none is
            // already showing.
            if (fm.findFragmentByTag(FRAGMENT_TAG_TESTMODE_ENABLED) == null) {
                testModeAlert.show(fm, FRAGMENT_TAG_TESTMODE_ENABLED);
            }
        }
    }

    /**
     * Zeigt einen zweiten Sicherheitsdialog, bevor die eigentliche Aktion ausgefuehrt wird.
     */
    private void showClearDataDialogSecond() {
        FragmentManager fm = getChildFragmentManager();
        if (fm.findFragmentByTag(FRAGMENT_TAG_CLEAR_DATA_SECOND) == null) {
            AlertDialog
                    .newInstance(getString(R.string.settings_dialog_clear_data_second_title),
                            getString(R.string.settings_dialog_clear_data_second_msg),
                            getString(R.string.settings_dialog_clear_data_second_button_delete),
                            getString(R.string.settings_dialog_clear_data_second_button_cancel))
                    .show(fm, FRAGMENT_TAG_CLEAR_DATA_SECOND);
        }
    }

    /**
     * Setzt die App zurueck und loescht alle Daten.
     */
    void resetApp() {
        Analytics.trackEvent("App reset");
        // The loader is registered in onActivityCreated. forceLoad is the only thing that starts
        // the background reset, since onStartLoading does not begin loading.
        Loader loader = LoaderManager.getInstance(this).getLoader(LOADER_RESET_APP);
        if (loader != null) {
            loader.forceLoad();
        }
    }

    /**
     * Wird aufgerufen, wenn das Zuruecksetzen erfolgreich war.
     */
    void onResetSuccess() {
        // Re-reads the notification switches from preferences, which the reset may have changed.
        afterViews();
        boolean enabled = ApoAppPreferences.isBackupEnabled(getContext());
        // The backup switch is set silently so its listener does not undo the change and open the
        // backup flow.
        silentCheck(cbxBackup, enabled, cbxBackupListener);
        showSnackbarNotification(getString(R.string.settings_snack_app_reset_success));
    }

    /**
     * Wird aufgerufen, wenn ein Fehler beim Zuruecksetzen aufgetreten ist.
     */
    void onResetError(final Exception ex) {
        ErrorHandler.showSnackbar(ex, this);
    }

    /**
     * Fuehrt einen Check einer Checkbox aus, ohne dabei das <code>OnCheckedChangeListener</code>
     * zu triggern.
     *
     * @param checkbox Die Checkbox.
     * @param checked  TRUE, um die Checkbox anzuhaken, andernfalls FALSE.
     * @param listener Der <code>OnCheckedChangeListener</code>.
     */
    private void silentCheck(final SwitchCompat checkbox, final boolean checked,
                             final CompoundButton.OnCheckedChangeListener listener) {
        // Detach, set, reattach: setChecked only informs listeners while one is attached.
        checkbox.setOnCheckedChangeListener(null);
        checkbox.setChecked(checked);
        checkbox.setOnCheckedChangeListener(listener);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Backup aktivieren?
        if (requestCode == RC_ENABLE_BACKUP && resultCode == Activity.RESULT_OK) {
            BackupActivity.BackupResult result = (BackupActivity.BackupResult) data
                    .getSerializableExtra("at.or.wellarel.Result");
            // Result values not listed in the switch are ignored.
            switch (result) {
                case BACKUP_ENABLED:
                    onBackupEnabled();
                    break;
                case BACKUP_DISABLED:
                    onBackupDisabled();
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackupEnabled() {
        // Called after the backup screen confirms, because the switch listener put the switch back
        // before launching that screen.
        silentCheck(cbxBackup, true, cbxBackupListener);
        showSnackbarNotification(getString(R.string.settings_snack_backup_activated));
    }

    @Override
    public void onBackupDisabled() {
        silentCheck(cbxBackup, false, cbxBackupListener);
        showSnackbarNotification(getString(R.string.settings_snack_backup_deactivated));
    }

    @Override
    public void showDialogNotification(final String title, final String message) {
    }

    @Override
    public void showToastNotification(final String title, final String message) {
    }

    @Override
    public void showSnackbarNotification(final String message) {
        if (getView() != null) {
            Snackbar.make(getView(), message, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPositiveClicked(final String tag, final Bundle args) {
        if (FRAGMENT_TAG_DISABLE_BACKUP_DIALOG.equals(tag)) {
            // Deaktiviere Backup
            ApoAppPreferences.setBackupEnabled(getContext(), false);
            onBackupDisabled();
        } else if (FRAGMENT_TAG_CLEAR_DATA_FIRST.equals(tag)) {
            // The first reset dialog only leads to the second; only the second one actually
            // triggers resetApp.
            showClearDataDialogSecond();
        } else if (FRAGMENT_TAG_CLEAR_DATA_SECOND.equals(tag)) {
            resetApp();
        }
    }

    @Override
    public void onNegativeClicked(final String tag) {
        // Nichts tun
    }

    /**
     * Listener fuer den Backup-Schalter.
     */
    private final CompoundButton.OnCheckedChangeListener cbxBackupListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            // Status erst mal zurücksetzen, nur im positiv-Fall ändern.
            buttonView.setChecked(!isChecked);

            if (isChecked) {
                // Aktiviere Backup
                BackupActivity_.intent(SettingsFragment.this).startForResult(RC_ENABLE_BACKUP);
            } else {
                // Turning the switch off asks for confirmation; a dialog already showing under the
                // tag is not shown a second time.
                FragmentManager fm = getChildFragmentManager();
                if (fm.findFragmentByTag(FRAGMENT_TAG_DISABLE_BACKUP_DIALOG) == null) {
                    AlertDialog.newInstance(
                            getString(R.string.settings_dialog_disable_backup_title),
                            getString(R.string.settings_dialog_disable_backup_msg),
                            getString(R.string.settings_dialog_disable_backup_button_disable),
                            getString(R.string.settings_dialog_disable_backup_button_cancel))
                            .show(fm, FRAGMENT_TAG_DISABLE_BACKUP_DIALOG);
                }
            }
        }
    };

    @NonNull
    @Override
    public Loader<AsyncTaskResult> onCreateLoader(final int id, @Nullable final Bundle args) {
        return new AsyncTaskLoader<AsyncTaskResult>(getContext()) {

            @Override
            protected void onStartLoading() {
                // When initLoader starts the loader, no reset runs here; it runs only after
                // forceLoad from resetApp.
                if (takeContentChanged()) {
                    super.onStartLoading();
                }
            }

            @Override
            public AsyncTaskResult loadInBackground() {
                AsyncTaskResult result;
                // Runs on a background thread. Only SQLException is caught, and it becomes a
                // failed result carrying the exception.
                try {
                    mDataAccessHandler.resetApp();
                    result = new AsyncTaskResult(true, null);
                } catch (SQLException e) {
                    Log.e(LOG_TAG, "Resetting of app data failed.", e);
                    result = new AsyncTaskResult(false, e);
                }
                return result;
            }

            @Override
            public void deliverResult(final AsyncTaskResult data) {
                super.deliverResult(data);
            }
        };
    }

    @Override
    public void onLoadFinished(@NonNull final Loader<AsyncTaskResult> loader,
                               final AsyncTaskResult result) {
        LoaderManager lm = LoaderManager.getInstance(this);
        // Restarting discards the finished loader and its result, so that result is not delivered
        // again later. The new loader stays idle until the next forceLoad.
        lm.restartLoader(LOADER_RESET_APP, null, this);

        // Success needs both a true flag and no error; a failure result always carries the caught
        // SQLException to ErrorHandler.
        if (result.result && result.error == null) {
            onResetSuccess();
        } else {
            onResetError(result.error);
        }
    }

    @Override
    public void onLoaderReset(@NonNull final Loader<AsyncTaskResult> loader) {
        // Nichts tun
    }

    /**
     * Das Ergebnis des AsyncTask.
     */
    public class AsyncTaskResult {
        private final boolean result;
        private final Exception error;

        private AsyncTaskResult(boolean result, Exception error) {
            this.result = result;
            this.error = error;
        }
    }
}
