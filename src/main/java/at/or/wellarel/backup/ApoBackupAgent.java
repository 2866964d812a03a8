/*
 * Backs up and restores the app's database file and three shared-preference files through the
 * Android backup framework. onCreate registers one helper for each data set under a fixed key. The
 * key-value and full backup callbacks check the user's backup preference on every run, then either
 * delegate to the base agent or skip the backup. The restore callbacks never check that
 * preference; they only log and delegate, so earlier backups can still be restored after the user
 * turns backup off.
 */
package at.or.wellarel.backup;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.app.backup.FullBackupDataOutput;
import android.app.backup.SharedPreferencesBackupHelper;
import android.os.ParcelFileDescriptor;

import at.or.wellarel.application.ApoAppPreferences;
import at.or.wellarel.data.database.DatabaseHelper;
import at.or.wellarel.util.Log;

import java.io.File;
import java.io.IOException;

public class ApoBackupAgent extends BackupAgentHelper {

    private static final String LOG_TAG = "ApoBackupAgent";

    // Should be a unique name for each data backup
    private static final String BACKUP_DATABASE = "database";
    private static final String BACKUP_PREFERENCES = "preferences";

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i(LOG_TAG, "Creating backup agent.");

        // The database file sits outside the files directory that FileBackupHelper works from, so
        // a dedicated helper rewrites the path.
        FileBackupHelper databaseHelper = new DatabaseBackupHelper(this, DatabaseHelper.DATABASE_NAME);

        SharedPreferencesBackupHelper preferencesHelper = new SharedPreferencesBackupHelper(this, ApoAppPreferences.PREFERENCES_PROFILE, ApoAppPreferences.PREFERENCES_NOTIFICATIONS, ApoAppPreferences.PREFERENCES_BACKUP);

        // BackupAgentHelper tags each helper's records in the backup stream with these keys and
        // routes records back to helpers by key on restore, so renaming a key would leave existing
        // backups without a matching helper.
        addHelper(BACKUP_DATABASE, databaseHelper);
        addHelper(BACKUP_PREFERENCES, preferencesHelper);
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {

        // When backup is disabled, the base call that runs each registered helper is skipped, so
        // nothing is written to data or newState on this run.
        if (ApoAppPreferences.isBackupEnabled(this)) {
            Log.i(LOG_TAG, "Backing up app data via onBackup().");
            super.onBackup(oldState, data, newState);
        } else {
            Log.w(LOG_TAG, "Suppressing onBackup() because user disabled backup of app data.");
        }
    }

    @Override
    public void onFullBackup(FullBackupDataOutput data) throws IOException {

        // The same preference gates full-data backup; skipping super means no files are streamed
        // for the app.
        if (ApoAppPreferences.isBackupEnabled(this)) {
            Log.i(LOG_TAG, "Executing full backup.");
            super.onFullBackup(data);
        } else {
            Log.w(LOG_TAG, "Suppressing full backup because user disabled backup of app data.");
        }
    }

    @Override
    public void onRestoreFile(ParcelFileDescriptor data, long size, File destination, int type, long mode, long mtime) throws IOException {
        Log.i(LOG_TAG, String.format("Restoring file from backup: %s", destination.getName()));
        super.onRestoreFile(data, size, destination, type, mode, mtime);
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
        Log.i(LOG_TAG, "Restoring data from backup.");
        super.onRestore(data, appVersionCode, newState);
    }

    @Override
    public void onRestoreFinished() {
        super.onRestoreFinished();
        Log.i(LOG_TAG, "Backup data restore has finished.");
    }

    @Override
    public void onQuotaExceeded(long backupDataBytes, long quotaBytes) {
        super.onQuotaExceeded(backupDataBytes, quotaBytes);
        Log.w(LOG_TAG, "Backup quota exceeded");
    }
}
