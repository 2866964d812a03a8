/*
 * Writes SQLite files on disk in the shapes of older schema versions and stamps each with an old
 * user_version. It then starts the app through AppSteps.startApp and checks the result through
 * DatabaseManager and raw queries. The helper must report version 16, with data carried over,
 * dropped or rebuilt as that old version calls for. Tests write the file with
 * SQLiteDatabase.openOrCreateDatabase at the helper's own path and close it first, so the upgrade
 * runs when the app first opens it. AppRun.reset runs before and after every test.
 */
package at.or.wellarel.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.fragment.app.FragmentActivity;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import at.or.wellarel.AppRun;
import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppPreferences;
import at.or.wellarel.data.database.DatabaseHelper;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.Ingredient;
import at.or.wellarel.data.entities.MedicineGroup;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.Reminder;
import at.or.wellarel.data.entities.ReminderTime;
import at.or.wellarel.navigation.AppSteps;

import com.j256.ormlite.android.apptools.OpenHelperManager;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void freshProcess() throws Exception {
        AppRun.reset();
    }

    /**
     * Opens the file by its DatabaseHelper.DATABASE_NAME path without going through the helper, so
     * no onCreate or onUpgrade runs on it. Callers must close it before the app opens the file.
     */
    private SQLiteDatabase openFile() {
        return SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(DatabaseHelper.DATABASE_NAME), null);
    }

    /**
     * Returns the first column of every row as strings, in cursor order. The result is an empty
     * list when no row matches, and args are bound to the ? placeholders in order.
     * Try-with-resources closes the cursor even when a read throws.
     */
    private static List<String> column(SQLiteDatabase db, String sql, String... args) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }

    /**
     * Reads user_version from the database the helper actually opened. After startApp this is the
     * helper's own version, which these tests expect to be 16.
     */
    private int openedVersion() {
        return OpenHelperManager.getHelper(app, DatabaseHelper.class).getReadableDatabase().getVersion();
    }

    @Test
    public void version15GainsTheIngredientPharmaNumberAndKeepsItsData() throws Exception {
        // Seeding through DatabaseManager gives the file every table in its current shape. Only
        // the ingredient table then has to be rewritten to match version 15.
        DatabaseManager db = DatabaseManager.getInstance(app);
        Profile anna = new Profile("Anna", null, null, Profile.ProfileColor.CYAN, Profile.ProfileSymbol.STANDARD);
        db.createOrUpdateProfile(anna);
        db.createMedicineGroupsDefault(anna);
        // Anna and her groups are queried after this reset, so the test relies on the database
        // file outliving it.
        AppRun.reset();
        // Version 15 had every table of 16 but the ingredient table without pharmaNumber.
        SQLiteDatabase old = openFile();
        // Dropping and recreating the table removes pharmaNumber while keeping the other
        // ingredient columns.
        old.execSQL("DROP TABLE ingredient");
        old.execSQL("CREATE TABLE `ingredient` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `profile` INTEGER NOT NULL, `name` VARCHAR NOT NULL, `comment` VARCHAR, `medicine` VARCHAR)");
        // The row is tied to Anna's id so that queryIngredients(anna) finds it after the upgrade.
        // The medicine column is left null.
        old.execSQL("INSERT INTO ingredient (profile, name, comment) VALUES (?, ?, ?)", new Object[]{anna.getId(), "Laktose", "Bauchweh"});
        old.setVersion(15);
        old.close();

        // This is the first open of the file in this run, so the upgrade happens here.
        AppSteps.startApp();

        db = DatabaseManager.getInstance(app);
        assertEquals(16, openedVersion());
        anna = db.queryProfile(anna.getId());
        assertEquals("Anna", anna.getName());
        assertEquals(4, db.queryMedicineGroups(anna).size());
        Ingredient kept = db.queryIngredients(anna).get(0);
        assertEquals("Laktose", kept.getName());
        assertEquals("Bauchweh", kept.getComment());
        // The old row has null in the new column, so the upgrade adds the column without filling
        // it for existing rows.
        assertNull(kept.getPharmaNumber());
        // The new ingredient is expected at index 1, after Laktose, so the test relies on the
        // query returning rows in insertion order.
        db.createOrUpdateIngredient(new Ingredient(anna, "Aspirin", null, "1234567"));
        assertEquals("1234567", db.queryIngredients(anna).get(1).getPharmaNumber());
    }

    /**
     * A version 6 file with a group, a medicine and empty reminder tables. Data this old is not
     * migrated; the app is expected to replace it with a fresh default setup.
     */
    @Test
    public void versionBefore7IsRebuiltWithTheDefaultProfile() throws Exception {
        SQLiteDatabase old = openFile();
        old.execSQL("CREATE TABLE medicine_group (id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR NOT NULL)");
        old.execSQL("CREATE TABLE medicine (id VARCHAR PRIMARY KEY, name VARCHAR NOT NULL, medicineGroup_id INTEGER)");
        old.execSQL("CREATE TABLE reminder (id INTEGER PRIMARY KEY AUTOINCREMENT, medicine_id VARCHAR, hint VARCHAR)");
        old.execSQL("CREATE TABLE reminderTime (id INTEGER PRIMARY KEY AUTOINCREMENT, reminder_id INTEGER, time VARCHAR)");
        old.execSQL("INSERT INTO medicine_group (name) VALUES (?)", new Object[]{"Alte Gruppe"});
        old.execSQL("INSERT INTO medicine (id, name, medicineGroup_id) VALUES (?, ?, ?)", new Object[]{"m-1", "Aspirin", 1});
        // Version 6 is below 7, which selects the rebuild path instead of carrying rows over.
        old.setVersion(6);
        old.close();

        AppSteps.startApp();

        DatabaseManager db = DatabaseManager.getInstance(app);
        assertEquals(16, openedVersion());
        List<Profile> profiles = db.queryProfiles();
        // The rebuild leaves one profile named by profiles_default_profile_name.
        assertEquals(1, profiles.size());
        assertEquals(app.getString(R.string.profiles_default_profile_name), profiles.get(0).getName());
        List<String> groups = new ArrayList<>();
        for (MedicineGroup group : db.queryMedicineGroups(profiles.get(0))) {
            groups.add(group.getName());
        }
        // The four groups are the defaults, and the old "Alte Gruppe" row is gone.
        assertEquals(4, groups.size());
        assertFalse(groups.contains("Alte Gruppe"));
        SQLiteDatabase upgraded = OpenHelperManager.getHelper(app, DatabaseHelper.class).getReadableDatabase();
        // The old Aspirin row does not survive in the rebuilt medicine table.
        assertTrue(column(upgraded, "SELECT name FROM medicine").isEmpty());
        // After the rebuild, sqlite_master is expected to hold exactly one entry named
        // reminder_old.
        assertEquals(List.of("reminder_old"), column(upgraded, "SELECT name FROM sqlite_master WHERE name = ?", "reminder_old"));
    }

    /**
     * A version 7 file with two vaccination records and their vaccinations, reminders, medicines,
     * reminder times and measurement samples. Each record is expected to become a profile that
     * keeps its own rows, with the first record as the active profile.
     */
    @Test
    public void version7RecordsBecomeProfilesThatKeepTheirData() throws Exception {
        SQLiteDatabase old = openFile();
        old.execSQL("CREATE TABLE vaccinationRecord (id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR, dateOfBirth VARCHAR)");
        old.execSQL("CREATE TABLE vaccinationReminder (id INTEGER PRIMARY KEY AUTOINCREMENT, time VARCHAR NOT NULL, notes VARCHAR, vaccination_id INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE vaccination (id INTEGER PRIMARY KEY AUTOINCREMENT, date VARCHAR, notes VARCHAR, vaccine_id INTEGER, vaccinationRecord_id INTEGER)");
        old.execSQL("CREATE TABLE simpleVaccinationReminder (id INTEGER PRIMARY KEY AUTOINCREMENT, time VARCHAR NOT NULL, notes VARCHAR, diseaseGroup_id INTEGER, vaccinationRecord_id INTEGER)");
        old.execSQL("CREATE TABLE diseaseGroup (id INTEGER PRIMARY KEY AUTOINCREMENT, diseaseGroupId INTEGER, name VARCHAR)");
        old.execSQL("CREATE TABLE disease (id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR, diseaseId INTEGER, diseaseGroup_id INTEGER)");
        old.execSQL("CREATE TABLE vaccine (id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR, vaccineId VARCHAR, pharmaNumber VARCHAR, diseaseGroup_id INTEGER)");
        old.execSQL("CREATE TABLE medicine_group (id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR)");
        old.execSQL("CREATE TABLE medicine (id VARCHAR PRIMARY KEY, name VARCHAR NOT NULL, category VARCHAR NOT NULL, notes VARCHAR, brand VARCHAR, pharmaNumber VARCHAR, image VARCHAR, medicineGroup_id INTEGER, wsId VARCHAR)");
        old.execSQL("CREATE TABLE reminder (id INTEGER PRIMARY KEY AUTOINCREMENT, iteration INTEGER, startDate VARCHAR, endDate VARCHAR, dosage VARCHAR, time VARCHAR, type INTEGER, medicine_id VARCHAR)");
        old.execSQL("CREATE TABLE reminderTime (id INTEGER PRIMARY KEY AUTOINCREMENT, time VARCHAR, additionalInfo VARCHAR, note VARCHAR, reminder_id INTEGER)");
        old.execSQL("CREATE TABLE samples (id INTEGER PRIMARY KEY AUTOINCREMENT, date VARCHAR NOT NULL, value DOUBLE PRECISION, string_value VARCHAR, channel_id INTEGER NOT NULL)");
        // Autoincrement gives Max id 1 and Lena id 2. The vaccination and reminder rows below
        // refer to records by these ids.
        old.execSQL("INSERT INTO vaccinationRecord (name, dateOfBirth) VALUES (?, ?)", new Object[]{"Max", "1985-04-12 00:00:00.000000"});
        old.execSQL("INSERT INTO vaccinationRecord (name, dateOfBirth) VALUES (?, ?)", new Object[]{"Lena", "2015-09-01 00:00:00.000000"});
        old.execSQL("INSERT INTO diseaseGroup (diseaseGroupId, name) VALUES (?, ?)", new Object[]{10, "FSME"});
        old.execSQL("INSERT INTO disease (name, diseaseId, diseaseGroup_id) VALUES (?, ?, ?)", new Object[]{"FSME", 100, 1});
        old.execSQL("INSERT INTO vaccine (name, vaccineId, diseaseGroup_id) VALUES (?, ?, ?)", new Object[]{"FSME-Immun", "v-1", 1});
        // This vaccination belongs to record 2, Lena, so it is later found through
        // queryVaccinations(lena).
        old.execSQL("INSERT INTO vaccination (date, vaccine_id, vaccinationRecord_id) VALUES (?, ?, ?)", new Object[]{"2020-05-01 00:00:00.000000", 1, 2});
        old.execSQL("INSERT INTO simpleVaccinationReminder (time, diseaseGroup_id, vaccinationRecord_id) VALUES (?, ?, ?)", new Object[]{"2030-05-01 09:00:00.000000", 1, 2});
        // This reminder, with notes, belongs to record 1, Max, and is later read back through his
        // profile.
        old.execSQL("INSERT INTO simpleVaccinationReminder (time, notes, diseaseGroup_id, vaccinationRecord_id) VALUES (?, ?, ?, ?)", new Object[]{"2031-03-01 09:00:00.000000", "ohne Impfung", 1, 1});
        old.execSQL("INSERT INTO medicine_group (name) VALUES (?)", new Object[]{"Blutdruck"});
        old.execSQL("INSERT INTO medicine (id, name, category, medicineGroup_id) VALUES (?, ?, ?, ?)", new Object[]{"m-1", "Ramipril", "ACE-Hemmer", 1});
        // Iteration 1 and dosage "1 Tablette" are expected to come back as a DAILY reminder with
        // that dosage as its hint.
        old.execSQL("INSERT INTO reminder (iteration, startDate, dosage, type, medicine_id) VALUES (?, ?, ?, ?, ?)", new Object[]{1, "2019-01-01 00:00:00.000000", "1 Tablette", 0, "m-1"});
        // The 07:40 time with "Nach dem Essen" is expected to come back as a MORNING time with the
        // AFTER_DINNER taking type.
        old.execSQL("INSERT INTO reminderTime (time, additionalInfo, reminder_id) VALUES (?, ?, ?)", new Object[]{"07:40", "Nach dem Essen", 1});
        // This channel 4 sample of 105 is expected to come back as Max's blood glucose entry.
        old.execSQL("INSERT INTO samples (date, value, string_value, channel_id) VALUES (?, ?, ?, ?)", new Object[]{"2019-03-03 08:00:00.000000", 105.0, "nüchtern", 4});
        old.setVersion(7);
        old.close();

        // startApp returns the main activity, which is kept so that the dashboard texts can be
        // checked at the end.
        FragmentActivity main = AppSteps.startApp();

        DatabaseManager db = DatabaseManager.getInstance(app);
        assertEquals(16, openedVersion());
        // The active profile id stored in preferences must point to Max, the first record, and his
        // profile is given the color RED.
        Profile max = db.queryProfile(ApoAppPreferences.getActiveProfileId(app));
        assertEquals("Max", max.getName());
        assertEquals(Profile.ProfileColor.RED, max.getColor());
        // The stored dateOfBirth text "1985-04-12 00:00:00.000000" must be read back as LocalDate
        // 1985-04-12.
        assertEquals(new LocalDate(1985, 4, 12), max.getDateOfBirth());
        // Index 1 is Lena only if profiles come back in record order.
        Profile lena = db.queryProfiles().get(1);
        assertEquals("Lena", lena.getName());
        assertEquals("FSME-Immun", db.queryVaccinations(lena).get(0).getVaccine().getName());
        assertEquals("FSME", db.querySimpleVaccinationReminders(lena).get(0).getDiseaseGroup().getName());
        assertEquals("ohne Impfung", db.querySimpleVaccinationReminders(max).get(0).getNotes());
        // The version 7 medicine group and its medicine are expected under Max. Lena, who had
        // none, gets the four default groups instead.
        MedicineGroup group = db.queryMedicineGroups(max).get(0);
        assertEquals("Blutdruck", group.getName());
        assertEquals("Ramipril", db.queryMedicinesByGroupId(group.getId()).get(0).getName());
        assertEquals(4, db.queryMedicineGroups(lena).size());
        Reminder pill = db.queryPillRemindersForProfile(max).get(0);
        assertEquals("Ramipril", pill.getMedicine().getName());
        assertEquals(Reminder.ReminderIteration.DAILY, pill.getIteration());
        assertEquals("1 Tablette", pill.getHint());
        ReminderTime morning = db.queryReminderTimesForReminder(pill.getId()).get(0);
        assertEquals(ReminderTime.Type.MORNING, morning.getType());
        assertEquals(ReminderTime.TakingType.AFTER_DINNER, morning.getTakingType());
        assertEquals(Double.valueOf(105.0), db.queryDiaryEntriesBloodGlucose(max).get(0).getBloodGlucose());
        List<String> texts = AppRun.visibleTexts(main);
        // The dashboard shows the warning that profiles were created, which tells the user about
        // the migration.
        assertTrue(texts.contains(app.getString(R.string.dashboard_warning_profiles_created_title)));
    }
}
