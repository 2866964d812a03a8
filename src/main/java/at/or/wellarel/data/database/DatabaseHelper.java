/*
 * Manages the app's SQLite schema through ORMLite. On first install it creates its entity tables,
 * on a reset it drops and rebuilds them, and it upgrades older databases step by step to version
 * 16. onUpgrade runs each versioned step whose number is above the stored version, in ascending
 * order, so a later step sees the schema the earlier ones left. The version 8 step is the largest:
 * it backs the file up, renames the old reminder tables, turns each legacy vaccination record into
 * a profile, and copies legacy measure samples into per-type diary tables for one default profile.
 * Later steps add tables or columns, merge duplicate disease data and restore reminder references
 * from the backup file.
 */
package at.or.wellarel.data.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.or.wellarel.alarm.AlarmScheduler_;
import at.or.wellarel.application.ApoAppPreferences;
import at.or.wellarel.data.DataAccessHandler;
import at.or.wellarel.data.DataAccessHandler_;
import at.or.wellarel.data.entities.Disease;
import at.or.wellarel.data.entities.DiseaseGroup;
import at.or.wellarel.data.entities.Ingredient;
import at.or.wellarel.data.entities.MedicationIntake;
import at.or.wellarel.data.entities.MedicineDetail;
import at.or.wellarel.data.entities.MedicineGroup;
import at.or.wellarel.data.entities.News;
import at.or.wellarel.data.entities.Pharmacy;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.Reminder;
import at.or.wellarel.data.entities.ReminderCalendarDays;
import at.or.wellarel.data.entities.ReminderInterval;
import at.or.wellarel.data.entities.ReminderTime;
import at.or.wellarel.data.entities.ReminderWeekDays;
import at.or.wellarel.data.entities.SimpleVaccinationReminder;
import at.or.wellarel.data.entities.Vaccination;
import at.or.wellarel.data.entities.Vaccine;
import at.or.wellarel.data.entities.diary.DiaryEntryBloodGlucose;
import at.or.wellarel.data.entities.diary.DiaryEntryBloodPressure;
import at.or.wellarel.data.entities.diary.DiaryEntryMenstruation;
import at.or.wellarel.data.entities.diary.DiaryEntryMigraine;
import at.or.wellarel.data.entities.diary.DiaryEntryWeight;
import at.or.wellarel.data.entities.diary.Pain;
import at.or.wellarel.data.entities.legacy.measures.DataSet;
import at.or.wellarel.data.entities.legacy.measures.MeasureSample;
import at.or.wellarel.data.entities.legacy.vaccinationrecord.VaccinationRecord;
import at.or.wellarel.data.entities.legacy.vaccinationrecord.VaccinationReminder;
import at.or.wellarel.util.Log;
import at.or.wellarel.util.ProfileUtil;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import org.joda.time.LocalDate;

import timber.log.Timber;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper
{
  private static final String LOG_TAG = "DatabaseHelper";

  public static final String DATABASE_NAME = "apo_app.db";
  /**
   * Schema version handed to the Android open helper. When it is raised, onUpgrade receives the
   * stored value as oldVersion, so each raise needs a matching "oldVersion < N" branch there or
   * the new step never runs.
   */
  private static final int DATABASE_VERSION = 16;

  /**
   * Used for preferences, the external files directory, the database path and the app singletons
   * that the creation and upgrade steps reach.
   */
  private Context mContext;

  /**
   * Passes a null cursor factory, so raw queries get the platform's default cursor.
   */
  public DatabaseHelper(Context context)
  {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
    mContext = context;
  }

  /**
   * Called only when no database exists yet. It builds the tables, then seeds a default profile
   * with its default medicine groups and makes that profile active. The database argument is never
   * read, which is why resetDatabase can pass null. A failing table creation is logged, reported
   * to Crashlytics and rethrown unchecked, so opening the database fails.
   */
  @Override
  public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource)
  {
    Log.i(LOG_TAG, "Creating new app database.");

    try
    {
      // This list has to match the drop list in resetDatabase; a table left out of either one
      // would survive a reset or be absent afterwards.
      TableUtils.createTable(connectionSource, MedicineDetail.class);
      TableUtils.createTable(connectionSource, Reminder.class);
      TableUtils.createTable(connectionSource, MeasureSample.class);
      TableUtils.createTable(connectionSource, MedicineGroup.class);
      TableUtils.createTable(connectionSource, ReminderTime.class);
      TableUtils.createTable(connectionSource, ReminderWeekDays.class);
      TableUtils.createTable(connectionSource, ReminderCalendarDays.class);
      TableUtils.createTable(connectionSource, ReminderInterval.class);
      TableUtils.createTable(connectionSource, Vaccination.class);
      TableUtils.createTable(connectionSource, VaccinationRecord.class);
      TableUtils.createTable(connectionSource, VaccinationReminder.class);
      TableUtils.createTable(connectionSource, SimpleVaccinationReminder.class);
      TableUtils.createTable(connectionSource, DiseaseGroup.class);
      TableUtils.createTable(connectionSource, Disease.class);
      TableUtils.createTable(connectionSource, Vaccine.class);
      TableUtils.createTable(connectionSource, DiaryEntryWeight.class);
      TableUtils.createTable(connectionSource, DiaryEntryBloodGlucose.class);
      TableUtils.createTable(connectionSource, DiaryEntryBloodPressure.class);
      TableUtils.createTable(connectionSource, DiaryEntryMigraine.class);
      TableUtils.createTable(connectionSource, DiaryEntryMenstruation.class);
      TableUtils.createTable(connectionSource, Profile.class);
      TableUtils.createTable(connectionSource, Pharmacy.class);
      TableUtils.createTable(connectionSource, Ingredient.class);
      TableUtils.createTable(connectionSource, News.class);
      TableUtils.createTable(connectionSource, MedicationIntake.class);

      // Seeding comes only after all tables exist, because the default profile and its medicine
      // groups are written into tables created just above.
      DatabaseManager dbManager = DatabaseManager.getInstance(mContext.getApplicationContext());
      Profile defaultProfile = dbManager.createDefaultProfile();
      dbManager.createMedicineGroupsDefault(defaultProfile);

      // The stored id is what the app reads back as the active profile; the broadcast tells
      // listeners that it changed.
      ApoAppPreferences.setActiveProfileId(mContext, defaultProfile.getId());
      ProfileUtil.sendActiveProfileChangedBroadcast(mContext, defaultProfile);
    } catch (SQLException e)
    {
      Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
      FirebaseCrashlytics.getInstance().recordException(e);
      // Wrapping is needed because this framework callback cannot declare SQLException.
      throw new RuntimeException(e);
    }
  }

  /**
   * Empty and recreate database
   */
  public void resetDatabase() throws SQLException
  {
    Log.i(LOG_TAG, "Resetting app database.");

    try
    {
      // The last argument ignores drop errors, so a table that is already absent does not stop the
      // reset before the others are dropped.
      TableUtils.dropTable(getConnectionSource(), MedicineDetail.class, true);
      TableUtils.dropTable(getConnectionSource(), Reminder.class, true);
      TableUtils.dropTable(getConnectionSource(), MeasureSample.class, true);
      TableUtils.dropTable(getConnectionSource(), MedicineGroup.class, true);
      TableUtils.dropTable(getConnectionSource(), ReminderTime.class, true);
      TableUtils.dropTable(getConnectionSource(), ReminderTime.class, true);
      TableUtils.dropTable(getConnectionSource(), ReminderWeekDays.class, true);
      TableUtils.dropTable(getConnectionSource(), ReminderCalendarDays.class, true);
      TableUtils.dropTable(getConnectionSource(), ReminderInterval.class, true);
      TableUtils.dropTable(getConnectionSource(), Vaccination.class, true);
      TableUtils.dropTable(getConnectionSource(), VaccinationRecord.class, true);
      TableUtils.dropTable(getConnectionSource(), VaccinationReminder.class, true);
      TableUtils.dropTable(getConnectionSource(), SimpleVaccinationReminder.class, true);
      TableUtils.dropTable(getConnectionSource(), DiseaseGroup.class, true);
      TableUtils.dropTable(getConnectionSource(), Disease.class, true);
      TableUtils.dropTable(getConnectionSource(), Vaccine.class, true);
      TableUtils.dropTable(getConnectionSource(), DiaryEntryWeight.class, true);
      TableUtils.dropTable(getConnectionSource(), DiaryEntryBloodGlucose.class, true);
      TableUtils.dropTable(getConnectionSource(), DiaryEntryBloodPressure.class, true);
      TableUtils.dropTable(getConnectionSource(), DiaryEntryMigraine.class, true);
      TableUtils.dropTable(getConnectionSource(), DiaryEntryMenstruation.class, true);
      TableUtils.dropTable(getConnectionSource(), Profile.class, true);
      TableUtils.dropTable(getConnectionSource(), Pharmacy.class, true);
      TableUtils.dropTable(getConnectionSource(), Ingredient.class, true);
      TableUtils.dropTable(getConnectionSource(), News.class, true);
      TableUtils.dropTable(getConnectionSource(), MedicationIntake.class, true);

      // Rebuilds through the same path as a fresh install, so a reset also creates a new default
      // profile and makes it active. Failures in there arrive as RuntimeException, not
      // SQLException, so they pass the catch below untouched.
      onCreate(null, getConnectionSource());
    } catch (SQLException e)
    {
      Log.e(LOG_TAG, "Can't reset database", e);
      FirebaseCrashlytics.getInstance().recordException(e);
      // After logging and reporting, the same SQLException is passed on; the reset branch in
      // onUpgrade catches it and carries on with the later steps.
      throw e;
    }
  }

  /**
   * Adds a new column to an existing table if the column doesn't already exist.
   *
   * @param db the database to check for the column
   * @param dao a dao on the table
   * @param tableName the table that should be modified
   * @param columnName name of the column to be added
   * @param columnType type of specified column
   * @throws SQLException
   */
  private void safeAddColumn(SQLiteDatabase db, Dao dao, String tableName, String columnName, String columnType) throws SQLException
  {
    // The check reads the raw SQLite handle, while the DAO only serves to run the raw ALTER
    // statement.
    if (!existsColumnInTable(db, tableName, columnName))
    {
      // Example: tableName "profiles", columnName "height" and columnType "DOUBLE" give ALTER
      // TABLE 'profiles' ADD COLUMN 'height' DOUBLE; existing rows hold NULL in the new column.
      dao.executeRawNoArgs(String.format("ALTER TABLE '%s' ADD COLUMN '%s' %s;", tableName, columnName, columnType));
    }
  }

  /**
   * Returns true when the table's result set reports a column by that name. A table that does not
   * exist makes rawQuery throw, and that exception reaches the caller.
   */
  private boolean existsColumnInTable(SQLiteDatabase inDatabase, String inTable, String columnToCheck)
  {
    Cursor cursor = null;
    try
    {
      // Query no rows, only the column layout
      cursor = inDatabase.rawQuery("SELECT * FROM " + inTable + " LIMIT 0", null);
      // getColumnIndex() gives us the index (0 to ...) of the column - otherwise we get a -1
      return cursor.getColumnIndex(columnToCheck) != -1;
    } finally
    {
      if (cursor != null) cursor.close();
    }
  }

  /**
   * Steps are cumulative. With oldVersion 12, the branches for 13, 14, 15 and 16 run in that
   * order. A database below 7 is reset first and then still passes through every step from 8 to
   * 16. Any exception from a step is logged and rethrown unchecked, so opening the database fails.
   */
  @Override
  public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion)
  {
    // When oldVersion is not below newVersion nothing is changed.
    if (oldVersion < newVersion)
    {
      try
      {
        // A reset recreates every current table through onCreate, yet the later steps still run on
        // that fresh schema. This is why they rely on createTableIfNotExists and safeAddColumn,
        // which do nothing when the table or column already exists.
        if (oldVersion < 7)
        {
          try
          {
            // A failed reset is only logged; the later steps still run on whatever tables exist.
            resetDatabase();
          } catch (SQLException sqlex)
          {
            Log.e(sqlex);
          }
        }
        if (oldVersion < 8)
        {
          upgradeVersion8(database, connectionSource);
        }
        if (oldVersion < 9)
        {
          upgradeVersion9(database, connectionSource);
        }
        if (oldVersion < 10)
        {
          upgradeVersion10(database, connectionSource);
        }
        if (oldVersion < 11)
        {
          upgradeVersion11(database, connectionSource);
        }
        if (oldVersion < 12)
        {
          upgradeVersion12(database, connectionSource);
        }
        if (oldVersion < 13)
        {
          upgradeVersion13(database, connectionSource);
        }
        if (oldVersion < 14)
        {
          upgradeVersion14(database, connectionSource);
        }
        if (oldVersion < 15)
        {
          upgradeVersion15(database, connectionSource);
        }
        if (oldVersion < 16)
        {
          upgradeVersion16(database, connectionSource);
        }
      } catch (Exception ex)
      {
        // Locale.US keeps the version numbers in the message independent of the device locale.
        Timber.tag(LOG_TAG).e(ex, String.format(Locale.US, "Error while upgrading database: version %d ->  %d", oldVersion, newVersion));
        throw new RuntimeException(ex);
      }
    }
  }

  /**
   * Copies the live database file to apo_app_backup.db in the app's external files directory.
   * Nothing happens when that directory is unavailable or not writable, when the database file
   * does not exist, or when a backup already exists, so the first backup taken is never
   * overwritten. Any failure is logged and reported but swallowed, so the upgrade goes on without
   * a backup.
   */
  private void backupDatabase(String databasePath)
  {
    try
    {
      File backupDirectory = mContext.getExternalFilesDir(null);
      if (backupDirectory != null)
      {
        if (backupDirectory.canWrite())
        {
          File currentDB = mContext.getDatabasePath(databasePath);
          // upgradeVersion14 reads this same fixed path back to restore reminder references.
          File backupDB = new File(backupDirectory.getAbsolutePath() + "/apo_app_backup.db");
          Log.d("Copy backup to " + backupDB.getAbsolutePath());
          // copy the database to the external files directory, unless a backup already exists
          if (currentDB.exists() && !backupDB.exists())
          {
            try (FileChannel src = new FileInputStream(currentDB).getChannel();
                 FileChannel dst = new FileOutputStream(backupDB).getChannel())
            {
              // The whole file is written from position 0 of the backup in one transfer call; the
              // try block closes both channels.
              dst.transferFrom(src, 0, src.size());
            }
          }
        }
      }
    } catch (Exception e)
    {
      Timber.tag(LOG_TAG).e(e, "Could not copy db");
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }

  /**
   * Moves a version 7 schema to the profile-based model. Order matters: the backup is taken before
   * any change, and new tables and columns exist before rows are written into them. Vaccination
   * records become profiles before any data is assigned to a profile, and the default profile is
   * fixed before medicine groups and diary entries are attached to it. The step ends by making
   * that profile active.
   */
  private void upgradeVersion8(SQLiteDatabase database, ConnectionSource connectionSource) throws SQLException
  {
    // create backup of database as ".db" file in external files directory
    backupDatabase(getDatabaseName());

    // create new tables that don't exist
    TableUtils.createTableIfNotExists(connectionSource, Profile.class);
    TableUtils.createTableIfNotExists(connectionSource, DiaryEntryBloodPressure.class);
    TableUtils.createTableIfNotExists(connectionSource, DiaryEntryBloodGlucose.class);
    TableUtils.createTableIfNotExists(connectionSource, DiaryEntryWeight.class);
    TableUtils.createTableIfNotExists(connectionSource, DiaryEntryMigraine.class);
    TableUtils.createTableIfNotExists(connectionSource, DiaryEntryMenstruation.class);

    TableUtils.createTableIfNotExists(getConnectionSource(), ReminderCalendarDays.class);
    TableUtils.createTableIfNotExists(getConnectionSource(), ReminderWeekDays.class);
    TableUtils.createTableIfNotExists(getConnectionSource(), ReminderInterval.class);
    // Saving a migrated reminder also deletes its medication intakes, so their table must exist.
    TableUtils.createTableIfNotExists(connectionSource, MedicationIntake.class);

    // The DAOs are fetched before the renames below; the ALTER statements run through them only as
    // raw SQL.
    Dao<Profile, Integer> profileDao = getDao(Profile.class);
    Dao<VaccinationRecord, String> vaccinationRecordDao = getDao(VaccinationRecord.class);
    Dao<Vaccination, String> vaccinationDao = getDao(Vaccination.class);
    Dao<SimpleVaccinationReminder, String> simpleVaccinationReminderDao = getDao(SimpleVaccinationReminder.class);

    Dao<MedicineGroup, String> medicinegroupDao = getDao(MedicineGroup.class);
    Dao<MedicineDetail, String> medicineDetailDao = getDao(MedicineDetail.class);
    Dao<Reminder, String> reminderDao = getDao(Reminder.class);
    Dao<ReminderTime, String> reminderTimeDao = getDao(ReminderTime.class);


    /* Reminder migration:
     * Old table renamed (reminder_old) and new tables created with same names as old tables (reminder)
     */
    reminderDao.executeRaw("ALTER TABLE reminder RENAME TO reminder_old");
    // Renaming first moves the old rows out of the way, so createTableIfNotExists finds no table
    // called reminder and creates the current one empty under that name.
    TableUtils.createTableIfNotExists(getConnectionSource(), Reminder.class);

    // Same pattern for reminder times: the old rows stay in reminderTime_old and the new table
    // starts empty.
    reminderTimeDao.executeRaw("ALTER TABLE reminderTime RENAME TO reminderTime_old");
    TableUtils.createTableIfNotExists(getConnectionSource(), ReminderTime.class);

    // add new columns
    safeAddColumn(database, medicineDetailDao, "medicine", "takingAgainst", "TEXT");
    // Existing groups get a NULL profile_id here; migrateMedicineGroups later sets a profile on
    // each of them.
    safeAddColumn(database, medicinegroupDao, "medicine_group", "profile_id", "INTEGER");

    // The profile columns start as NULL for existing reminders and vaccinations; the record loop
    // below fills them per vaccination record.
    safeAddColumn(database, simpleVaccinationReminderDao, "simpleVaccinationReminder", "profile", "INTEGER");
    safeAddColumn(database, vaccinationDao, "vaccination", "profile", "INTEGER");


    // migrate existing medicine to new features
    DataAccessHandler dataAccessHandler = DataAccessHandler_.getInstance_(mContext);
    // Stays null unless at least one vaccination record exists; then it holds the profile built
    // from the first record.
    Profile defaultProfile = null;

    // migrate extended examination records to simple vaccination
    List<VaccinationRecord> vaccinationRecords = vaccinationRecordDao.queryForAll();
    DatabaseManager dbManager = DatabaseManager.getInstance(mContext.getApplicationContext());

    // declare and initialize lists to pick colors and symbols for profiles
    List<Profile.ProfileColor> availableColors = new ArrayList<>(Arrays.asList(Profile.ProfileColor.values()));
    // RED is taken out because only the first profile uses it, so later profiles draw from the
    // remaining colors.
    availableColors.remove(Profile.ProfileColor.RED);
    List<Profile.ProfileSymbol> availableSymbols = new ArrayList<>(Arrays.asList(Profile.ProfileSymbol.values()));

    // Each vaccination record becomes one profile carrying its name and date of birth, and its
    // vaccinations and reminders are moved onto that profile.
    if (vaccinationRecords != null && !vaccinationRecords.isEmpty())
    {
      for (int i = 0; i < vaccinationRecords.size(); i++)
      {
        VaccinationRecord vaccinationRecord = vaccinationRecords.get(i);

        LocalDate dateOfBirth = null;
        if (vaccinationRecord.getDateOfBirth() != null)
        {
          dateOfBirth = LocalDate.fromDateFields(vaccinationRecord.getDateOfBirth());
        }

        Profile.ProfileColor color;
        // first entry becomes the default profile and is red
        if (i == 0)
        {
          color = Profile.ProfileColor.RED;
        } else
        {
          // cycle through the remaining colors to make profiles distinguishable
          color = availableColors.get(i % availableColors.size());
        }
        // Colors and symbols both wrap by index. With, say, five colors left after removing RED,
        // record i = 1 gets position 1 and record i = 5 gets position 0 again. Symbols exclude
        // nothing, so record 0 takes the first symbol.
        Profile.ProfileSymbol symbol = availableSymbols.get(i % availableSymbols.size());

        Profile currProfile = new Profile(vaccinationRecord.getName(), dateOfBirth, null, color, symbol);
        // The profile is saved first so it has a database id that the vaccinations and reminders
        // below can reference.
        profileDao.createOrUpdate(currProfile);

        List<Vaccination> vaccinations = dbManager.getVaccinationsForVaccinationRecord(vaccinationRecord);
        for (Vaccination vaccination : vaccinations)
        {
          vaccination.setProfile(currProfile);
          // Each vaccination found for the legacy record is pointed at the new profile and written
          // back.
          vaccinationDao.update(vaccination);

          // transform extended "vaccination reminders"
          List<VaccinationReminder> extVaccinationReminders = dbManager.getVaccinationReminderForVaccination(vaccination.getId());
          for (VaccinationReminder extVaccinationReminder : extVaccinationReminders)
          {
            Date reminderTime = extVaccinationReminder.getTime();
            // The disease group is reached through the reminder's vaccination and its vaccine. The
            // new simple reminder keeps the time, notes and disease group, but has no link to the
            // vaccination. The legacy reminder rows are not deleted here.
            DiseaseGroup group = extVaccinationReminder.getVaccination().getVaccine().getDiseaseGroup();

            String notes = extVaccinationReminder.getNotes();

            SimpleVaccinationReminder newReminder = new SimpleVaccinationReminder(currProfile, reminderTime, group, notes);
            simpleVaccinationReminderDao.create(newReminder);
          }
        }

        // transform simple vaccination reminders
        List<SimpleVaccinationReminder> simpleVaccinationReminders = dbManager.getSimpleVaccinationReminderForVaccinationRecord(vaccinationRecord);
        // Simple reminders that already belonged to the record are kept and only reassigned to the
        // new profile.
        for (SimpleVaccinationReminder reminder : simpleVaccinationReminders)
        {
          reminder.setProfile(currProfile);
          simpleVaccinationReminderDao.update(reminder);
        }
        // set default profile
        if (i == 0)
        {
          defaultProfile = currProfile;
        }
      }
    }

    // start new alarms after updating profiles has finished
    AlarmScheduler_.getInstance_(mContext).scheduleVaccinations();

    // With two or more records there are now several profiles, and the
    // profile-migration-reminder-shown flag is reset to false; with zero or one record the flag is
    // left as is.
    if (vaccinationRecords != null && vaccinationRecords.size() > 1)
    {
      ApoAppPreferences.setProfileMigrationReminderShown(mContext, false);
    }

    // Create default profile if there is no other profile to migrate
    if (defaultProfile == null)
    {
      defaultProfile = DatabaseManager.getInstance(mContext.getApplicationContext()).createDefaultProfile();
    }

    // From here on, all migrated medicine groups and diary entries belong to this single profile,
    // whatever vaccination record they came from.
    migrateMedicineGroups(defaultProfile);
    migrateMedicineReminder();

    // migrate existing diary entries to new classes
    migrateDiaryEntriesBloodPressure(defaultProfile, dataAccessHandler.getAllDiarySamples(DataSet.BloodPressure));
    // Each legacy data set is read through DataAccessHandler; a null data set makes the matching
    // migration return without creating anything.
    migrateDiaryEntriesBloodGlucose(defaultProfile, dataAccessHandler.getAllDiarySamples(DataSet.BloodGlucose));
    migrateDiaryEntriesWeight(defaultProfile, dataAccessHandler.getAllDiarySamples(DataSet.Weight));
    migrateDiaryEntriesMigraine(defaultProfile, dataAccessHandler.getAllDiarySamples(DataSet.Migraine));
    migrateDiaryEntriesMenstruation(defaultProfile, dataAccessHandler.getAllDiarySamples(DataSet.Menstruation));

    // The active profile is switched only after all data has been attached, and the broadcast
    // informs listeners.
    ApoAppPreferences.setActiveProfileId(mContext, defaultProfile.getId());
    ProfileUtil.sendActiveProfileChangedBroadcast(mContext, defaultProfile);
  }

  /**
   * Assigns every existing medicine group to the default profile, then gives each profile that
   * still has no groups the default set. Example: with records for two people, the first profile
   * receives all old groups and the second, having none, gets fresh default groups.
   */
  private void migrateMedicineGroups(Profile defaultProfile) throws SQLException
  {
    // migrate existing medicine groups to new database schema + reset Activity checkboxes (only for existing groups)
    Dao<MedicineGroup, String> medicinegroupDao = getDao(MedicineGroup.class);
    List<MedicineGroup> medicineGroups = medicinegroupDao.queryForAll();
    if (!medicineGroups.isEmpty())
    {
      // The medication reminder migration flag is cleared only when there were groups to migrate.
      ApoAppPreferences.setMedicationReminderMigrationShown(mContext, false);
    }
    for (MedicineGroup group : medicineGroups)
    {
      group.setProfile(defaultProfile);
      medicinegroupDao.update(group);
    }

    // create default medicine groups if there are none
    DatabaseManager dbManager = DatabaseManager.getInstance(mContext.getApplicationContext());
    // Profiles are queried after the update above, so a default profile that inherited groups is
    // not given defaults on top.
    List<Profile> profiles = dbManager.queryProfiles();

    for (Profile profile : profiles)
    {
      List<MedicineGroup> groups = dbManager.queryMedicineGroups(profile);
      if (groups.isEmpty())
      {
        dbManager.createMedicineGroupsDefault(profile);
      }
    }
  }

  /**
   * Converts each legacy reminder to the current model and saves it through DataAccessHandler. At
   * most one reminder per medicine is migrated: the first legacy reminder in query order wins, and
   * later ones for the same medicine database id are skipped. A reminder whose conversion returns
   * null or lacks a medicine is dropped.
   */
  private void migrateMedicineReminder() throws SQLException
  {
    Dao<at.or.wellarel.data.entities.legacy.reminder.Reminder, String> oldReminderDao = getDao(at.or.wellarel.data.entities.legacy.reminder.Reminder.class);
    List<at.or.wellarel.data.entities.legacy.reminder.Reminder> oldReminders = oldReminderDao.queryForAll();

    List<String> alreadyMigrated = new ArrayList<>();
    for (at.or.wellarel.data.entities.legacy.reminder.Reminder oldReminder : oldReminders)
    {
      // Upgrade from v7 to v8 reminder
      Reminder newReminder = oldReminder.transformToV8Reminder();

      // Don't try to migrate reminder without medicine
      if (newReminder != null && newReminder.getMedicine() != null && !alreadyMigrated.contains(newReminder.getMedicine().getDbId()))
      {
        DataAccessHandler_.getInstance_(mContext).saveReminder(newReminder);

        // prevent trying to migrate a medicine multiple times
        alreadyMigrated.add(newReminder.getMedicine().getDbId());
      }
    }
  }

  /**
   * Builds one blood pressure entry per distinct sample date, taking each measure's sample with
   * that exact timestamp. Measure ids 0 to 3 are read as systolic, diastolic, heart rate and
   * cardiac arrhythmia.
   */
  private void migrateDiaryEntriesBloodPressure(Profile activeProfile, DataSet bpDataSet) throws SQLException
  {
    if (bpDataSet == null)
      return;

    // Dates come from all four measures, so an entry is created even for a day with only a pulse
    // or cardiac arrhythmia sample.
    List<Date> dates = getDatesOfDiaryEntries(bpDataSet, 0, 1, 2, 3);
    Dao<DiaryEntryBloodPressure, Integer> diaryEntryDao = getDao(DiaryEntryBloodPressure.class);

    for (Date date : dates)
    {
      MeasureSample sysBP = getMeasureSampleForDate(date, bpDataSet, 0);
      MeasureSample diaBP = getMeasureSampleForDate(date, bpDataSet, 1);
      MeasureSample heartRate = getMeasureSampleForDate(date, bpDataSet, 2);
      MeasureSample cardiacArrhythmia = getMeasureSampleForDate(date, bpDataSet, 3);

      String notes = null;
      Double systolicValue = null;
      if (sysBP != null)
      {
        // Notes are taken only from the systolic sample; notes on the other three samples are not
        // carried over.
        notes = sysBP.getStringValue();
        systolicValue = sysBP.getValue();
      }

      Double diastolicValue = (diaBP != null ? diaBP.getValue() : null);
      Double heartRateValue = (heartRate != null ? heartRate.getValue() : null);
      // Cardiac arrhythmia becomes a flag: true for any stored value other than 0.0, and false when
      // missing or 0.0.
      boolean cardiacArrhythmiaValue = (cardiacArrhythmia != null && cardiacArrhythmia.getValue() != null && cardiacArrhythmia.getValue() != 0.0);

      DiaryEntryBloodPressure newBloodPressureEntry;
      // Every collected date yields an entry, even when three of the four values stay null.
      newBloodPressureEntry = new DiaryEntryBloodPressure(activeProfile, date, notes, systolicValue, diastolicValue, heartRateValue, cardiacArrhythmiaValue);

      diaryEntryDao.create(newBloodPressureEntry);
    }
  }

  /**
   * One glucose entry per date of measure 0, skipping dates whose sample holds a null value.
   */
  private void migrateDiaryEntriesBloodGlucose(Profile activeProfile, DataSet bgDataSet) throws SQLException
  {
    if (bgDataSet == null)
      return;

    List<Date> dates = getDatesOfDiaryEntries(bgDataSet, 0);
    Dao<DiaryEntryBloodGlucose, Integer> dao = getDao(DiaryEntryBloodGlucose.class);

    for (Date date : dates)
    {
      MeasureSample bloodGlucose = getMeasureSampleForDate(date, bgDataSet, 0);

      String notes = null;
      Double bloodGlucoseValue = null;
      if (bloodGlucose != null)
      {
        notes = bloodGlucose.getStringValue();
        bloodGlucoseValue = bloodGlucose.getValue();
      }

      if (bloodGlucoseValue != null)
      {
        DiaryEntryBloodGlucose newEntry = new DiaryEntryBloodGlucose(activeProfile, date, notes, bloodGlucoseValue);
        dao.create(newEntry);
      }
    }
  }

  /**
   * Measure 0 is weight, 1 is height and 2 is abdominal girth; notes come only from the weight
   * sample.
   */
  private void migrateDiaryEntriesWeight(Profile activeProfile, DataSet weightDataSet) throws SQLException
  {
    if (weightDataSet == null)
      return;

    // Height dates are collected first, then weight and abdominal girth. A weight entry is created
    // even when only height or abdominal girth exist for that day, with weightValue left null.
    List<Date> dates = getDatesOfDiaryEntries(weightDataSet, 1, 0, 2);
    Dao<DiaryEntryWeight, Integer> dao = getDao(DiaryEntryWeight.class);

    for (Date date : dates)
    {
      MeasureSample weight = getMeasureSampleForDate(date, weightDataSet, 0);
      MeasureSample height = getMeasureSampleForDate(date, weightDataSet, 1);
      MeasureSample abdominalGirth = getMeasureSampleForDate(date, weightDataSet, 2);

      String notes = null;
      Double heightValue = (height != null ? height.getValue() : null);
      Double abdominalGirthValue = (abdominalGirth != null ? abdominalGirth.getValue() : null);
      Double weightValue = null;

      if (weight != null)
      {
        notes = weight.getStringValue();
        weightValue = weight.getValue();
      }

      // Every collected date yields an entry, whichever of the three values are null.
      DiaryEntryWeight newDiaryEntry = new DiaryEntryWeight(activeProfile, date, notes, weightValue, heightValue, abdominalGirthValue);
      dao.create(newDiaryEntry);
    }
  }

  /**
   * Turns measure 0 into a Pain constant per date, using the sample value as an ordinal.
   */
  private void migrateDiaryEntriesMigraine(Profile activeProfile, DataSet migraineDataSet) throws SQLException
  {
    if (migraineDataSet == null)
      return;

    List<Date> dates = getDatesOfDiaryEntries(migraineDataSet, 0);
    Dao<DiaryEntryMigraine, Integer> dao = getDao(DiaryEntryMigraine.class);

    for (Date date : dates)
    {
      MeasureSample pain = getMeasureSampleForDate(date, migraineDataSet, 0);

      String notes = null;
      Pain painValue = null;
      if (pain != null)
      {
        // The value is truncated to an int and used as an index into Pain.values(); for example,
        // 2.0 and 2.9 both give the third constant.
        painValue = Pain.values()[pain.getValue().intValue()];
        notes = pain.getStringValue();
      }

      // Each date comes from a dated sample of measure 0, so painValue is null only when no sample
      // matched the date.
      if (painValue != null)
      {
        DiaryEntryMigraine newEntry = new DiaryEntryMigraine(activeProfile, date, notes, painValue);
        dao.create(newEntry);
      }
    }
  }

  /**
   * Same mapping as the migraine migration, written to the menstruation table.
   */
  private void migrateDiaryEntriesMenstruation(Profile activeProfile, DataSet menstruationDataSet) throws SQLException
  {
    if (menstruationDataSet == null)
      return;

    List<Date> dates = getDatesOfDiaryEntries(menstruationDataSet, 0);
    Dao<DiaryEntryMenstruation, Integer> dao = getDao(DiaryEntryMenstruation.class);

    for (Date date : dates)
    {
      MeasureSample pain = getMeasureSampleForDate(date, menstruationDataSet, 0);

      String notes = null;
      Pain painValue = null;
      if (pain != null)
      {
        // Same ordinal rule as for migraine: the integer part of the value picks the Pain
        // constant.
        painValue = Pain.values()[pain.getValue().intValue()];
        notes = pain.getStringValue();
      }

      if (painValue != null)
      {
        DiaryEntryMenstruation newEntry = new DiaryEntryMenstruation(activeProfile, date, notes, painValue);
        dao.create(newEntry);
      }
    }
  }

  /**
   * Get a list of unique Dates of a set of measurement type ids.
   *
   * @param dataSet The data set to extract dates from.
   * @param measurementTypeIds Measurement type ids to extract dates for.
   * @return List of unique dates
   */
  private List<Date> getDatesOfDiaryEntries(DataSet dataSet, Integer... measurementTypeIds)
  {
    // Dates are ordered first by the order of the given ids, then by sample order within each id.
    // Example: ids (1, 0), where id 1 has samples at t2 and t3 and id 0 at t1 and t2, give [t2,
    // t3, t1].
    List<Date> entries = new ArrayList<>();

    for (int key : measurementTypeIds)
    {
      List<MeasureSample> sampleList = dataSet.getSamples(key);
      for (MeasureSample ms : sampleList)
      {
        // Samples without a date are skipped, because getMeasureSampleForDate could never match
        // them back.
        boolean sampleValid = (ms.getDate() != null);

        // containsDate scans the whole list, so collecting n dates costs about n squared
        // comparisons.
        if (sampleValid && !containsDate(entries, ms.getDate()))
        {
          Date sampleDate = ms.getDate();
          entries.add(sampleDate);
        }
      }
    }
    return entries;
  }

  /**
   * Equality uses compareTo on the full timestamp, so two samples on the same day but at different
   * times count as different dates.
   */
  private boolean containsDate(List<Date> entries, Date date)
  {
    for (Date entry : entries)
    {
      if(entry.compareTo(date) == 0)
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Get MeasureSample for a measurement type filtered by date.
   *
   * @param date Date of the samples to be extracted
   * @param dataSet The data set to extract samples from.
   * @param key samples to extract type
   * @return MeasureSample for key on date - null if sample does not exist
   */
  private MeasureSample getMeasureSampleForDate(Date date, DataSet dataSet, int key)
  {
    List<MeasureSample> measureSampleList = dataSet.getSamples(key);

    for (MeasureSample ms : measureSampleList)
    {
      // Only the first sample of this type with that exact timestamp is returned; any further
      // sample at the same instant is ignored.
      if (ms.getDate() != null && ms.getDate().compareTo(date) == 0)
      {
        return ms;
      }
    }
    return null;
  }

  private void upgradeVersion9(SQLiteDatabase database, ConnectionSource connectionSource) throws SQLException
  {
    // A database that went through the reset already has this table from onCreate, so the guarded
    // create changes nothing there.
    TableUtils.createTableIfNotExists(connectionSource, Pharmacy.class);
  }

  /**
   * Creates the ingredient table if it is absent and adds the extra profile columns one by one;
   * each guarded add skips a column that onCreate already made.
   */
  private void upgradeVersion10(SQLiteDatabase database, ConnectionSource connectionSource) throws SQLException
  {
    TableUtils.createTableIfNotExists(connectionSource, Ingredient.class);
    BaseDaoImpl<Profile, Integer> profileDao = (BaseDaoImpl<Profile, Integer>) getDao(Profile.class);

    safeAddColumn(database, profileDao, "profiles", "insuranceNumber", "TEXT");
    safeAddColumn(database, profileDao, "profiles", "insuranceName", "TEXT");
    safeAddColumn(database, profileDao, "profiles", "additionalInsurances", "TEXT");
    safeAddColumn(database, profileDao, "profiles", "bloodtype", "TEXT");
    safeAddColumn(database, profileDao, "profiles", "height", "DOUBLE");
    safeAddColumn(database, profileDao, "profiles", "weight", "DOUBLE");
    safeAddColumn(database, profileDao, "profiles", "comment", "TEXT");
  }

  private void upgradeVersion11(SQLiteDatabase database, ConnectionSource connectionSource) throws SQLException
  {
    // The news table created here is dropped and rebuilt by the version 12 step in the same
    // upgrade run.
    TableUtils.createTableIfNotExists(connectionSource, News.class);
  }

  /**
   * Drops and recreates the news table, discarding stored news, and clears the preference for
   * checking updated news. The drop ignores errors and comes first, so the plain createTable does
   * not fail on a table left by onCreate or version 11.
   */
  private void upgradeVersion12(SQLiteDatabase database, ConnectionSource connectionSource) throws SQLException
  {
    TableUtils.dropTable(getConnectionSource(), News.class, true);
    ApoAppPreferences.setShouldCheckUpdatedNews(mContext, false);
    TableUtils.createTable(connectionSource, News.class);
  }

  /**
   * Merges disease groups that share a name, then deletes duplicate diseases by name. Everything
   * runs in one ORMLite transaction, so an exception rolls back all these changes and the rethrown
   * error stops the upgrade. The backup before it is only written if none exists yet.
   */
  private void upgradeVersion13(SQLiteDatabase database, ConnectionSource connectionSource) throws SQLException
  {
    backupDatabase(getDatabaseName());

    TransactionManager.callInTransaction(connectionSource, new Callable<Void>()
    {
      @Override
      public Void call() throws Exception
      {
        final BaseDaoImpl<DiseaseGroup, String> diseaseGroupDao = (BaseDaoImpl<DiseaseGroup, String>) getDao(DiseaseGroup.class);
        final BaseDaoImpl<Disease, String> diseaseDao = (BaseDaoImpl<Disease, String>) getDao(Disease.class);
        final BaseDaoImpl<Vaccine, String> vaccineDao = (BaseDaoImpl<Vaccine, String>) getDao(Vaccine.class);
        final BaseDaoImpl<SimpleVaccinationReminder, String> simpleVaccinationReminderDao = (BaseDaoImpl<SimpleVaccinationReminder, String>) getDao(SimpleVaccinationReminder.class);
        // The distinct queries select only the name column, so the returned objects serve solely
        // for their names.
        List<DiseaseGroup> distinctGroups = diseaseGroupDao.queryBuilder().distinct().selectColumns("name").query();
        List<Disease> distinctDisease = diseaseDao.queryBuilder().distinct().selectColumns("name").query();

        List<String> distinctGroupNames = CollectionsKt.map(distinctGroups, new Function1<DiseaseGroup, String>()
        {
          @Override
          public String invoke(DiseaseGroup diseaseGroup)
          {
            return diseaseGroup.getName();
          }
        });

        List<String> distinctDiseaseNames = CollectionsKt.map(distinctDisease, new Function1<Disease, String>()
        {
          @Override
          public String invoke(Disease disease)
          {
            return disease.getName();
          }
        });

        // For each name, the row with the largest webservice group id is kept and the others are
        // merged into it. A null id counts as -1, and on a tie the first row in query order wins.
        // Example: groups with ids null, 4 and 4 map to -1, 4 and 4, and the first row with 4 is
        // kept.
        for (String distinctGroupName : distinctGroupNames)
        {
          List<DiseaseGroup> dedupGroups = diseaseGroupDao.queryForEq("name", distinctGroupName);

          if(dedupGroups != null)
          {
            final DiseaseGroup maxGroup = CollectionsKt.maxByOrNull(dedupGroups, new Function1<DiseaseGroup, Comparable>()
            {
              @Override
              public Comparable invoke(DiseaseGroup diseaseGroup)
              {
                Integer webserviceDiseaseGroupId = diseaseGroup.getWebserviceDiseaseGroupId();
                return (webserviceDiseaseGroupId != null ? webserviceDiseaseGroupId : -1);
              }
            });

            // maxGroup is null only for an empty list.
            if(maxGroup != null)
            {
              // Migrate entries
              List<DiseaseGroup> toDelete = CollectionsKt.filter(dedupGroups, new Function1<DiseaseGroup, Boolean>()
              {
                @Override
                public Boolean invoke(DiseaseGroup diseaseGroup)
                {
                  // Rows are told apart by id, so every row except the kept one ends up in the
                  // delete list.
                  return diseaseGroup.getId().compareTo(maxGroup.getId()) != 0;
                }
              });

              for (DiseaseGroup deleteGroup : toDelete)
              {
                // get other references and migrate
                List<Vaccine> vaccineRef = vaccineDao.queryForEq("diseaseGroup_Id", deleteGroup.getId());
                List<Disease> diseaseRef = diseaseDao.queryForEq("diseaseGroup_Id", deleteGroup.getId());
                List<SimpleVaccinationReminder> reminderRef = simpleVaccinationReminderDao.queryForEq("diseaseGroup_Id", deleteGroup.getId());

                // Vaccines, diseases and simple reminders that point at the duplicate are
                // repointed to the kept group before the duplicate is deleted, so none of these
                // three kinds of row is left referring to a deleted group.
                for (Vaccine vaccine : vaccineRef)
                {
                  vaccine.setDiseaseGroup(maxGroup);
                  vaccineDao.update(vaccine);
                }

                for (Disease disease : diseaseRef)
                {
                  disease.setDiseaseGroup(maxGroup);
                  diseaseDao.update(disease);
                }

                for (SimpleVaccinationReminder reminder : reminderRef)
                {
                  reminder.setDiseaseGroup(maxGroup);
                  simpleVaccinationReminderDao.update(reminder);
                }

                // Delete duplicate diseaseGroup
                diseaseGroupDao.delete(deleteGroup);
              }
            }
          }
        }

        // Diseases use the same rule: keep the row with the largest webservice id (null as -1),
        // and delete the other rows with that name.
        for (String diseaseName : distinctDiseaseNames)
        {
          List<Disease> dedupDisease = diseaseDao.queryForEq("name", diseaseName);
          final Disease maxDisease = CollectionsKt.maxByOrNull(dedupDisease, new Function1<Disease, Comparable>()
          {
            @Override
            public Comparable invoke(Disease disease)
            {
              Integer webserviceDiseaseId = disease.getWebserviceDiseaseId();
              return (webserviceDiseaseId != null ? webserviceDiseaseId : -1);
            }
          });

          // Migrate entries
          List<Disease> toDelete = CollectionsKt.filter(dedupDisease, new Function1<Disease, Boolean>()
          {
            @Override
            public Boolean invoke(Disease disease)
            {
              // Group merging ran first, so diseases already point at the kept groups when their
              // own duplicates are removed.
              return disease.getId().compareTo(maxDisease.getId()) != 0;
            }
          });

          for (Disease deleteDisease : toDelete)
          {
            // Delete duplicate disease
            diseaseDao.delete(deleteDisease);
          }
        }
        return null;
      }
    });
  }

  /**
   * Restores disease groups on simple vaccination reminders that have none, using the backup file
   * written by backupDatabase. It returns at once when no reminder lacks a group. Errors while
   * reading the backup or updating are logged and swallowed inside the transaction, so updates
   * already made are committed and the upgrade continues.
   */
  private void upgradeVersion14(SQLiteDatabase database, ConnectionSource connectionSource) throws SQLException
  {
    TransactionManager.callInTransaction(connectionSource, new Callable<Void>()
    {
      @Override
      public Void call() throws Exception
      {
        if (!checkForInvalidDBReminderEntries())
        {
          // no need to migrate
          return null;
        }

        BaseDaoImpl<DiseaseGroup, String> diseaseGroupDao = (BaseDaoImpl<DiseaseGroup, String>) getDao(DiseaseGroup.class);
        BaseDaoImpl<SimpleVaccinationReminder, String> simpleVaccinationReminderDao = (BaseDaoImpl<SimpleVaccinationReminder, String>) getDao(SimpleVaccinationReminder.class);

        try
        {
          // Without an external files directory there is no backup path, and no reminder is
          // changed.
          File backupDir = mContext.getExternalFilesDir(null);
          if (backupDir != null)
          {
            String backupDbPath = backupDir.getAbsolutePath() + "/apo_app_backup.db";

            // Import existing disease groups from backup database
            DatabaseBackupHelper backupDatabase = new DatabaseBackupHelper(mContext, backupDbPath);
            // The backup holds the data as it was when the first backup was taken, since
            // backupDatabase never overwrites an existing file.
            List<DiseaseGroup> backupDiseaseGroups = backupDatabase.getDiseaseGroups();
            List<SimpleVaccinationReminder> backupReminders = backupDatabase.getSimpleVaccinationReminders();

            if (!backupDiseaseGroups.isEmpty() || !backupReminders.isEmpty())
            {
              // Update DB entries
              List<SimpleVaccinationReminder> invalidDBReminders = simpleVaccinationReminderDao.queryForAll();
              // Only reminders without a disease group are changed; reminders that still have one
              // are left untouched.
              invalidDBReminders = CollectionsKt.filter(invalidDBReminders, new Function1<SimpleVaccinationReminder, Boolean>()
              {
                @Override
                public Boolean invoke(SimpleVaccinationReminder reminder)
                {
                  return reminder.getDiseaseGroup() == null;
                }
              });

              for (final SimpleVaccinationReminder invalidDBReminder : invalidDBReminders)
              {
                // The backup reminder is matched to the live one by id.
                SimpleVaccinationReminder backupReminder = CollectionsKt.firstOrNull(backupReminders, new Function1<SimpleVaccinationReminder, Boolean>()
                {
                  @Override
                  public Boolean invoke(SimpleVaccinationReminder reminder)
                  {
                    return reminder.getId().equals(invalidDBReminder.getId());
                  }
                });

                if (backupReminder != null)
                {
                  final DiseaseGroup backupGroup = backupReminder.getDiseaseGroup();
                  // The group is picked by name among all backup groups, rather than by the backup
                  // reminder's own row. The one with the highest webservice id wins, with null
                  // counted as -1. Example: two same-named backup groups with ids 3 and 7 lead to
                  // the one with 7.
                  List<DiseaseGroup> matchingBackupGroups = CollectionsKt.filter(backupDiseaseGroups, new Function1<DiseaseGroup, Boolean>()
                  {
                    @Override
                    public Boolean invoke(DiseaseGroup diseaseGroup)
                    {
                      return diseaseGroup.getName().equals(backupGroup.getName());
                    }
                  });

                  final DiseaseGroup maxWebGroup = CollectionsKt.maxByOrNull(matchingBackupGroups, new Function1<DiseaseGroup, Comparable>()
                  {
                    @Override
                    public Comparable invoke(DiseaseGroup diseaseGroup)
                    {
                      Integer webserviceDiseaseGroupId = diseaseGroup.getWebserviceDiseaseGroupId();
                      return (webserviceDiseaseGroupId != null ? webserviceDiseaseGroupId : -1);
                    }
                  });

                  // Update invalid reference
                  if (maxWebGroup != null)
                  {
                    // The reminder now references the group object read from the backup, so the
                    // stored foreign key is that group's id.
                    invalidDBReminder.setDiseaseGroup(maxWebGroup);
                    simpleVaccinationReminderDao.update(invalidDBReminder);
                  }
                }
              }
            }
          }
        } catch (Exception ex)
        {
          Timber.tag(LOG_TAG).e(ex, "Error upgrading Database version 14");
        }
        return null;
      }
    });
  }

  /**
   * Returns true when at least one simple vaccination reminder of the given profile has no disease
   * group. Profiles are compared by id, and all reminders are loaded and filtered in memory.
   */
  Boolean checkForInvalidProfileReminderEntries(final Profile profile) throws SQLException
  {
    BaseDaoImpl<SimpleVaccinationReminder, String> simpleVaccinationReminderDao = (BaseDaoImpl<SimpleVaccinationReminder, String>) getDao(SimpleVaccinationReminder.class);
    List<SimpleVaccinationReminder> invalidDBReminders = simpleVaccinationReminderDao.queryForAll();
    invalidDBReminders = CollectionsKt.filter(invalidDBReminders, new Function1<SimpleVaccinationReminder, Boolean>()
    {
      @Override
      public Boolean invoke(SimpleVaccinationReminder reminder)
      {
        return reminder.getDiseaseGroup() == null &&
                (reminder.getProfile().getId() == profile.getId());
      }
    });

    return !invalidDBReminders.isEmpty();
  }

  /**
   * Same check across all profiles; upgradeVersion14 uses it to skip its work when no reminder
   * lacks a group.
   */
  Boolean checkForInvalidDBReminderEntries() throws SQLException
  {
    BaseDaoImpl<SimpleVaccinationReminder, String> simpleVaccinationReminderDao = (BaseDaoImpl<SimpleVaccinationReminder, String>) getDao(SimpleVaccinationReminder.class);
    List<SimpleVaccinationReminder> invalidDBReminders = simpleVaccinationReminderDao.queryForAll();
    invalidDBReminders = CollectionsKt.filter(invalidDBReminders, new Function1<SimpleVaccinationReminder, Boolean>()
    {
      @Override
      public Boolean invoke(SimpleVaccinationReminder reminder)
      {
        return reminder.getDiseaseGroup() == null;
      }
    });

    return !invalidDBReminders.isEmpty();
  }

  /**
   * Returns the profile id of the first reminder without a disease group, in queryForAll order, or
   * -1 when there is none.
   */
  int checkForInvalidDBReminderEntriesId() throws SQLException
  {
    BaseDaoImpl<SimpleVaccinationReminder, String> simpleVaccinationReminderDao = (BaseDaoImpl<SimpleVaccinationReminder, String>) getDao(SimpleVaccinationReminder.class);
    List<SimpleVaccinationReminder> invalidDBReminders = simpleVaccinationReminderDao.queryForAll();
    invalidDBReminders = CollectionsKt.filter(invalidDBReminders, new Function1<SimpleVaccinationReminder, Boolean>()
    {
      @Override
      public Boolean invoke(SimpleVaccinationReminder reminder)
      {
        return reminder.getDiseaseGroup() == null;
      }
    });

    if (invalidDBReminders.isEmpty())
      return -1;

    return invalidDBReminders.get(0).getProfile().getId();
  }

  /**
   * Databases that passed through version 8 already have this table, so the guarded create changes
   * nothing there.
   */
  private void upgradeVersion15(SQLiteDatabase database, ConnectionSource connectionSource) throws SQLException
  {
    TableUtils.createTableIfNotExists(connectionSource, MedicationIntake.class);
  }

  /**
   * The guard in safeAddColumn lets this step run safely on a database already created with the
   * column.
   */
  private void upgradeVersion16(SQLiteDatabase database, ConnectionSource connectionSource) throws SQLException
  {
    Dao<Ingredient, Integer> ingredientDao = getDao(Ingredient.class);

    // Example: an ingredient table created before this column existed gains pharmaNumber as a TEXT
    // column holding NULL for existing rows.
    safeAddColumn(database, ingredientDao, "ingredient", "pharmaNumber", "TEXT");
  }
}
