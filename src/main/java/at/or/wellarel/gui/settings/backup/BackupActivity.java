/*
 * Hosts the backup screen and, as its listener, turns the user's choice into an activity result:
 * each callback puts a BackupResult into a new intent, sets RESULT_OK and finishes.
 */
package at.or.wellarel.gui.settings.backup;

import android.app.Activity;
import android.content.Intent;

import at.or.wellarel.R;
import at.or.wellarel.gui.base.ProfileAwareActivity;

public class BackupActivity extends ProfileAwareActivity implements BackupFragment.BackupListener {

    /**
     * Intent extra key under which the caller reads the BackupResult; the enum is serializable, so
     * it travels as an extra.
     */
    public static final String EXTRA_RESULT = "at.or.wellarel.Result";

    public BackupActivity() {
        super();
    }

    @Override
    protected Integer getToolbarId() {
        return R.id.toolbar_default;
    }

    @Override
    public void onBackupEnabled() {
        Intent resultIntent = new Intent();

        resultIntent.putExtra(EXTRA_RESULT, BackupResult.BACKUP_ENABLED);
        setResult(Activity.RESULT_OK, resultIntent);

        finish();
    }

    @Override
    public void onBackupDisabled() {
        Intent resultIntent = new Intent();

        resultIntent.putExtra(EXTRA_RESULT, BackupResult.BACKUP_DISABLED);
        setResult(Activity.RESULT_OK, resultIntent);

        finish();
    }

    public enum BackupResult {
        BACKUP_ENABLED,
        BACKUP_DISABLED
    }
}
