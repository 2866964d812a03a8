/*
 * Tests the backup feature in three ways: enabling it from the dashboard card, switching it on and
 * off in settings, and running the backup agent directly to compare what it backs up and restores.
 * The UI tests drive the app through AppSteps and AppRun and then check the stored preference, the
 * snackbar text and the dashboard row. The agent test uses the nested shadow because the real file
 * copying runs in native code. AppRun.reset runs before and after every test, so each one starts
 * from reset state.
 */
package at.or.wellarel.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.backup.BackupDataInputStream;
import android.app.backup.BackupDataOutput;
import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.widget.Checkable;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.BackupAgentController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;
import org.robolectric.shadows.ShadowBackupDataOutput;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import at.or.wellarel.AppRun;
import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppPreferences;
import at.or.wellarel.backup.ApoBackupAgent;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.navigation.AppSteps;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackupTest.ShadowFileBackupHelperBase.class)
public class BackupTest {

    /**
     * Android copies the files of FileBackupHelper and SharedPreferencesBackupHelper in native
     * code, which Robolectric does not have; this does that copying in Java, one entity per
     * existing file.
     */
    @Implements(className = "android.app.backup.FileBackupHelperBase", isInAndroidSdk = false)
    public static class ShadowFileBackupHelperBase {

        /**
         * Each file that exists becomes one entity, with a header keyed by keys[i] and then the
         * whole file content. Files that are missing are skipped without a header, so files and
         * keys are read as parallel arrays and a missing file simply drops out of the result.
         */
        @Implementation
        protected static void performBackup_checked(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState, String[] files, String[] keys) throws IOException {
            for (int i = 0; i < files.length; i++) {
                if (new File(files[i]).exists()) {
                    byte[] bytes = Files.readAllBytes(new File(files[i]).toPath());
                    data.writeEntityHeader(keys[i], bytes.length);
                    data.writeEntityData(bytes, bytes.length);
                }
            }
        }

        @Implementation
        protected boolean writeFile(File file, BackupDataInputStream in) throws IOException {
            // The buffer is sized to the whole entity, and the loop repeats because one read may
            // return fewer bytes than were asked for.
            byte[] bytes = new byte[in.size()];
            for (int read = 0; read < bytes.length; ) {
                read += in.read(bytes, read, bytes.length - read);
            }
            // Parent directories are created first so a restore still works after a file's
            // directory has been deleted.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytes);
            return true;
        }
    }

    @Before
    @After
    public void freshProcess() throws Exception {
        // The method carries both @Before and @After, so the reset also runs after the last test.
        AppRun.reset();
    }

    @Test
    public void backupEnabledFromTheDashboardCard() throws Exception {
        FragmentActivity main = AppSteps.startApp();
        RecyclerView dashboard = AppSteps.content(main).getView().findViewById(R.id.recycler_view);
        // Tapping the dashboard's backup warning row starts a separate backup screen, and follow
        // hands that started activity back so its enable button can be clicked.
        AppSteps.tapRow(dashboard, main.getString(R.string.dashboard_warning_backup_button));
        FragmentActivity backup = AppSteps.follow(main);
        backup.findViewById(R.id.fragment_settings_backup_button_enable).performClick();
        AppSteps.returnTo(main, backup);

        assertTrue(ApoAppPreferences.isBackupEnabled(main));
        assertTrue(AppRun.visibleTexts(main).contains(main.getString(R.string.settings_snack_backup_activated)));
        // Once backup is enabled, the warning row is gone from the dashboard list.
        assertFalse(AppSteps.listShows(dashboard, main.getString(R.string.dashboard_warning_backup_button)));
    }

    @Test
    public void backupSwitchInSettingsEnablesAndAfterItsQuestionDisables() throws Exception {
        FragmentActivity main = AppSteps.startApp();
        AppSteps.tapMenu(main, R.string.sidemenu_item_settings);
        // The switch is read through Checkable so its state can be asserted, and cast to View
        // where it has to be clicked.
        Checkable backupSwitch = AppSteps.content(main).getView().findViewById(R.id.fragment_settings_privacy_backup_switch);
        ((android.view.View) backupSwitch).performClick();
        FragmentActivity backup = AppSteps.follow(main);
        // The first click does not flip the switch. It opens the backup screen, and the switch
        // turns on only after enabling there.
        assertFalse(backupSwitch.isChecked());
        backup.findViewById(R.id.fragment_settings_backup_button_enable).performClick();
        AppSteps.returnTo(main, backup);
        assertTrue(ApoAppPreferences.isBackupEnabled(main));
        assertTrue(backupSwitch.isChecked());

        ((android.view.View) backupSwitch).performClick();
        AppRun.idle();
        // The second click only shows a question, and the preference stays enabled until that
        // dialog's positive button is pressed.
        assertTrue(ApoAppPreferences.isBackupEnabled(main));
        AppRun.dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertFalse(ApoAppPreferences.isBackupEnabled(main));
        assertFalse(backupSwitch.isChecked());
        assertTrue(AppRun.visibleTexts(main).contains(main.getString(R.string.settings_snack_backup_deactivated)));
    }

    /** Runs the agent as the backup manager does after a change; returns what it hands over. */
    private static List<BackupDataEntity> runBackup() throws IOException {
        // create() runs the agent's onCreate through the controller before onBackup is called.
        ApoBackupAgent agent = BackupAgentController.of(new ApoBackupAgent()).create().get();
        BackupDataOutput data = BackupDataOutputFactory.newInstance();
        File state = File.createTempFile("state", null);
        // A null old state is a backup with no previous state. The temp file receives the new
        // state that the agent writes.
        agent.onBackup(null, data, ParcelFileDescriptor.open(state, ParcelFileDescriptor.MODE_READ_WRITE));
        return ((ShadowBackupDataOutput) Shadow.extract(data)).getEntities();
    }

    @Test
    public void agentBacksUpDatabaseAndThreePreferenceFilesOnlyWhenEnabledAndRestoresThem() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DatabaseManager db = DatabaseManager.getInstance(app);
        Profile anna = new Profile("Anna", null, null, Profile.ProfileColor.CYAN, Profile.ProfileSymbol.STANDARD);
        db.createOrUpdateProfile(anna);
        ApoAppPreferences.setActiveProfileId(app, anna.getId());
        ApoAppPreferences.setNotificationNewsEnabled(app, false);
        // The data is written first and the state is reset afterwards, so the agent created in
        // runBackup starts after the profile and preferences are already stored.
        AppRun.reset();

        // With backup still off, the agent hands over no entities at all.
        assertTrue(runBackup().isEmpty());

        ApoAppPreferences.setBackupEnabled(app, true);
        List<BackupDataEntity> backup = runBackup();
        List<String> keys = new ArrayList<>();
        for (BackupDataEntity entity : backup) {
            keys.add(entity.key());
        }
        // The comparison is on a list, so both the keys and their order, the database first and
        // then the three preference files, have to match.
        assertEquals(List.of("database:../databases/apo_app.db", "preferences:profilePreferences",
                "preferences:notificationPreferences", "preferences:backupPreferences"), keys);

        File database = app.getDatabasePath("apo_app.db");
        File profilePreferences = new File(app.getDataDir(), "shared_prefs/profilePreferences.xml");
        // Because of &&, the preference file is deleted only if the database delete succeeded, and
        // either failure fails the assertion.
        assertTrue(database.delete() && profilePreferences.delete());
        BackupDataInputBuilder restore = BackupDataInputBuilder.newBuilder();
        for (BackupDataEntity entity : backup) {
            restore.addEntity(entity);
        }
        ApoBackupAgent agent = BackupAgentController.of(new ApoBackupAgent()).create().get();
        // The restore replays exactly the entities from the earlier backup, in the same order,
        // into a new agent with app version 1 and a new state file.
        agent.onRestore(restore.build(), 1, ParcelFileDescriptor.open(File.createTempFile("state", null), ParcelFileDescriptor.MODE_READ_WRITE));

        // The restored preference XML has to hold the active profile id again, and the reopened
        // database has to hold the profile's name, which shows that both deleted files were
        // rewritten.
        assertTrue(new String(Files.readAllBytes(profilePreferences.toPath()), StandardCharsets.UTF_8)
                .contains("name=\"activeProfileId\" value=\"" + anna.getId() + "\""));
        assertEquals("Anna", DatabaseManager.getInstance(app).queryProfile(anna.getId()).getName());
    }
}
