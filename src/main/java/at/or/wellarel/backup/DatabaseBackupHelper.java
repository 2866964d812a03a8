/*
 * Lets file backup, which resolves names against the app's files directory, reach a database file
 * in the sibling databases directory.
 */
package at.or.wellarel.backup;

import android.app.backup.FileBackupHelper;
import android.content.Context;

public class DatabaseBackupHelper extends FileBackupHelper {

    public DatabaseBackupHelper(final Context context, final String fileName) {
        super(context, databasePathFromFilesDir(fileName));
    }

    private static String databasePathFromFilesDir(final String filename) {
        return "../databases/" + filename;
    }
}
