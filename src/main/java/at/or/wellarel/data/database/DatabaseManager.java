/*
 * Wraps the ORMLite DAOs of the app's database in one process-wide object that creates, queries
 * and deletes profiles, medicine groups, medicines, reminders with their schedule rows,
 * vaccinations with their disease data, diary entries, ingredients, pharmacies, news and
 * medication intakes. init fetches every DAO from the DatabaseHelper once, and the other methods
 * work through those fields. Most methods report an SQLException to Crashlytics and rethrow it,
 * and writes that change rows call requestBackup. Deletes cascade by hand: a profile removes its
 * groups, then their medicines and reminders, and each reminder its times, intakes and other
 * schedule rows; disease groups go only once nothing uses them.
 */
package at.or.wellarel.data.database;

import android.app.backup.BackupManager;
import android.content.Context;

import at.or.wellarel.R;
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
import at.or.wellarel.data.entities.legacy.measures.MeasureSample;
import at.or.wellarel.data.entities.legacy.vaccinationrecord.VaccinationRecord;
import at.or.wellarel.data.entities.legacy.vaccinationrecord.VaccinationReminder;
import at.or.wellarel.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import kotlin.collections.CollectionsKt;

import timber.log.Timber;

/**
 * Holds one DAO field per entity and the application Context. Each public method is a short
 * operation on those DAOs. Cascading deletes and transactional rewrites of child rows are built
 * from the smaller private helpers.
 */
public class DatabaseManager {

    /**
     * The single instance handed out by getInstance. It keeps the Context given on the first call
     * for as long as the process lives.
     */
    private static DatabaseManager mInstance;

    /**
     * Helper obtained from OpenHelperManager in init. It supplies every DAO below and answers the
     * two reminder consistency checks.
     */
    private DatabaseHelper mDatabaseHelper;

    /**
     * One DAO per persisted entity, filled once by init. Most are keyed by an int id. Pharmacies,
     * medicines and news use String keys and intakes use long keys, which is why queryForId and
     * delete on them take those types.
     */
    private Dao<Reminder, Integer> mReminderDao;
    private Dao<MedicineGroup, Integer> mMedicineGroupDao;
    private Dao<ReminderTime, Integer> mReminderTimeDao;
    private Dao<ReminderWeekDays, Integer> mReminderWeekDaysDao;
    private Dao<ReminderCalendarDays, Integer> mReminderCalendarDaysDao;
    private Dao<ReminderInterval, Integer> mReminderIntervalDao;
    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated
    Dao<VaccinationReminder, Integer> mVaccinationReminderDao;
    private Dao<Vaccine, Integer> mVaccineDao;
    private Dao<Vaccination, Integer> mVaccinationDao;
    private Dao<SimpleVaccinationReminder, Integer> mSimpleVaccinationReminderDao;
    private Dao<Disease, Integer> mDiseaseDao;
    private Dao<DiseaseGroup, Integer> mDiseaseGroupDao;
    private Dao<DiaryEntryWeight, Integer> mDiaryEntryWeightDao;
    private Dao<DiaryEntryBloodGlucose, Integer> mDiaryEntryBloodGlucoseDao;
    private Dao<DiaryEntryBloodPressure, Integer> mDiaryEntryBloodPressureDao;
    private Dao<DiaryEntryMenstruation, Integer> mDiaryEntryMenstruationDao;
    private Dao<DiaryEntryMigraine, Integer> mDiaryEntryMigraineDao;
    private Dao<MeasureSample, Integer> mSamplesDao;
    private Dao<Profile, Integer> mProfilesDao;
    private Dao<Pharmacy, String> mPharmacyDao;
    private Dao<MedicineDetail, String> mMedicineDao;
    private Dao<Ingredient, Integer> mIngredientDao;
    private Dao<News, String> mNewsDao;
    private Dao<MedicationIntake, Long> medicationIntakeDao;

    /**
     * Used to read string resources for the default profile and default groups, and passed to
     * BackupManager in requestBackup.
     */
    private Context mContext;

    private static final String LOG_TAG = "DatabaseManager";

    /**
     * Creates the instance lazily under the class lock, so concurrent first calls build only one.
     * The context argument matters only on that first call; later calls return the existing
     * instance and ignore it.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DatabaseManager(context);
        }
        return mInstance;
    }

    /**
     * Private, so getInstance is the only way to obtain the manager. The context must be stored
     * before init runs, because init passes it to OpenHelperManager.
     */
    private DatabaseManager(Context context) {
        mContext = context;
        init();
    }

    /**
     * Looks up each DAO in its own try block, so one failing entity does not stop the others. A
     * failure is only logged and leaves that DAO field null. Because init runs once per instance,
     * nothing retries the lookup later.
     */
    private void init() {
        mDatabaseHelper = OpenHelperManager.getHelper(mContext, DatabaseHelper.class);

        try {
            mMedicineDao = mDatabaseHelper.getDao(MedicineDetail.class);
        } catch (SQLException e) {
            Timber.tag(LOG_TAG).e(e, "Could not create DAO mMedicineDao");
        }

        try {
            mReminderDao = mDatabaseHelper.getDao(Reminder.class);
        } catch (SQLException e) {
            Timber.tag(LOG_TAG).e(e, "Could not create DAO mReminderDao");
        }

        try {
            mMedicineGroupDao = mDatabaseHelper.getDao(MedicineGroup.class);
        } catch (SQLException e) {
            Timber.tag(LOG_TAG).e(e, "Could not create DAO mMedicineGroupDao");
        }

        try {
            mReminderTimeDao = mDatabaseHelper.getDao(ReminderTime.class);
        } catch (SQLException e) {
            Timber.tag(LOG_TAG).e(e, "Could not create DAO mReminderTimeDao");
        }

        try {
            mReminderWeekDaysDao = mDatabaseHelper.getDao(ReminderWeekDays.class);
        } catch (SQLException e) {
            Timber.tag(LOG_TAG).e(e, "Could not create DAO mReminderWeekDaysDao");
        }

        try {
            mReminderCalendarDaysDao = mDatabaseHelper.getDao(ReminderCalendarDays.class);
        } catch (SQLException e) {
            Timber.tag(LOG_TAG).e(e, "Could not create DAO mReminderCalendarDaysDao");
        }

        try {
            mReminderIntervalDao = mDatabaseHelper.getDao(ReminderInterval.class);
        } catch (SQLException e) {
            Timber.tag(LOG_TAG).e(e, "Could not create DAO mReminderIntervalDao");
        }

        try {
            mVaccinationDao = mDatabaseHelper.getDao(Vaccination.class);
        } catch (SQLException e) {
            Timber.tag(LOG_TAG).e(e, "Could not create DAO mVaccinationDao");
        }

        // The local variable carries the deprecation suppression, since an annotation cannot be
        // placed on a plain assignment to the field.
        try {
            @SuppressWarnings("deprecation")
            Dao<VaccinationReminder, Integer> vaccinationReminderDao = mDatabaseHelper.getDao(VaccinationReminder.class);
            mVaccinationReminderDao = vaccinationReminderDao;
        } catch (SQLException e) {
            Timber.tag(LOG_TAG).e(e, "Could not create DAO mVaccinationReminderDao");
        }

        try {
            mSimpleVaccinationReminderDao = mDatabaseHelper.getDao(SimpleVaccinationReminder.class);
        } catch (SQLException e) {
            Timber.tag(LOG_TAG).e(e, "Could not create DAO mSimpleVaccinationReminderDao");
        }

        try {
            mVaccineDao = mDatabaseHelper.getDao(Vaccine.class);
        } catch (SQLException e) {
            Timber.tag(LOG_TAG).e(e, "Could not create DAO mVaccineDao");
        }

        try {
            mDiseaseDao = mDatabaseHelper.getDao(Disease.class);
        } catch (SQLException e) {
            Timber.tag(LOG_TAG).e(e, "Could not create DAO mDiseaseDao");
        }

        try {
            mDiseaseGroupDao = mDatabaseHelper.getDao(DiseaseGroup.class);
        } catch (SQLException e) {
            Timber.tag(LOG_TAG).e(e, "Could not create DAO mDiseaseGroupDao");
        }

        try {
            mDiaryEntryWeightDao = mDatabaseHelper.getDao(DiaryEntryWeight.class);
        } catch (SQLException e) {
            Timber.tag(LOG_TAG).e(e, "Could not create DAO mDiaryEntryWeightDao");
        }

        try {
            mDiaryEntryBloodGlucoseDao = mDatabaseHelper.getDao(DiaryEntryBloodGlucose.class);
        } catch (SQLException e) {
            Timber.tag(LOG_TAG).e(e, "Could not create DAO mDiaryEntryBloodGlucoseDao");
        }

        try {
            mDiaryEntryBloodPressureDao = mDatabaseHelper.getDao(DiaryEntryBloodPressure.class);
        } catch (SQLException e) {
            Timber.tag(LOG_TAG).e(e, "Could not create DAO mDiaryEntryBloodPressureDao");
        }

        try {
            mDiaryEntryMenstruationDao = mDatabaseHelper.getDao(DiaryEntryMenstruation.class);
        } catch (SQLException e) {
            Timber.tag(LOG_TAG).e(e, "Could not create DAO mDiaryEntryMenstruationDao");
        }

        try {
            mDiaryEntryMigraineDao = mDatabaseHelper.getDao(DiaryEntryMigraine.class);
        } catch (SQLException e) {
            Timber.tag(LOG_TAG).e(e, "Could not create DAO mDiaryEntryMigraineDao");
        }

        try {
            mSamplesDao = mDatabaseHelper.getDao(MeasureSample.class);
        } catch (SQLException e) {
            Timber.tag(LOG_TAG).e(e, "Could not create DAO mSamplesDao");
        }

        try {
            mProfilesDao = mDatabaseHelper.getDao(Profile.class);
        } catch (SQLException e) {
            Timber.tag(LOG_TAG).e(e, "Could not create DAO mProfilesDao");
        }

        try {
            mPharmacyDao = mDatabaseHelper.getDao(Pharmacy.class);
        } catch (SQLException e) {
            Timber.tag(LOG_TAG).e(e, "Could not create DAO mPharmacyDao");
        }

        try {
            mIngredientDao = mDatabaseHelper.getDao(Ingredient.class);
        } catch (SQLException e) {
            Timber.tag(LOG_TAG).e(e, "Could not create DAO mIngredientDao");
        }

        try {
            mNewsDao = mDatabaseHelper.getDao(News.class);
        } catch (SQLException e) {
            Timber.tag(LOG_TAG).e(e, "Could not create DAO mNewsDao");
        }

        try {
            medicationIntakeDao = mDatabaseHelper.getDao(MedicationIntake.class);
        } catch (SQLException e) {
            Timber.tag(LOG_TAG).e(e, "Could not create DAO medicationIntake");
        }

    }

    //region Reminder

    public Dao.CreateOrUpdateStatus createOrUpdateReminder(Reminder reminder) throws SQLException {
        // Inserts the reminder row when it is new and updates it otherwise, and returns which of
        // the two happened. Only the reminder row itself is written here. Its times, week days,
        // calendar days and interval are stored by the createOrUpdate...ForReminder methods
        // further down.
        try {
            Dao.CreateOrUpdateStatus createOrUpdateStatus = mReminderDao.createOrUpdate(reminder);

            requestBackup();

            return createOrUpdateStatus;
        } catch (SQLException e) {
            // The pattern used throughout: the exception is reported to Crashlytics as a non-fatal
            // and then rethrown unchanged, so callers still see the failure.
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Pill reminders of all medicines of the profile, each with its times, week days, calendar
     * days and interval already loaded.
     */
    public List<Reminder> queryPillRemindersForProfile(Profile profile) throws SQLException {
        try {
            return queryRemindersForProfile(profile, Reminder.ReminderType.REMINDER_PILL);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Buy reminders of all medicines of the profile, each with its interval and times loaded but
     * without week days or calendar days.
     */
    public List<Reminder> queryBuyRemindersForProfile(Profile profile) throws SQLException {
        try {
            return queryRemindersForProfile(profile, Reminder.ReminderType.REMINDER_BUY);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Walks from the profile to its medicine groups sorted by name, then to each group's medicines
     * sorted by name, and asks for at most one reminder of the requested type per medicine. The
     * result therefore follows group name, then medicine name, and medicines without such a
     * reminder are skipped. For example, two groups holding three and two medicines, four of which
     * have a pill reminder, yield a list of four. Any other reminder type leaves every lookup null
     * and gives an empty list.
     */
    private List<Reminder> queryRemindersForProfile(Profile profile,
                                                    Reminder.ReminderType reminderType) throws SQLException {
        try {
            List<Reminder> reminders = new ArrayList<>();

            List<MedicineGroup> medicineGroups = queryMedicineGroups(profile);
            for (MedicineGroup medicineGroup : medicineGroups) {
                List<MedicineDetail> medicinesForGroup = queryMedicinesByGroupId(medicineGroup.getId());
                for (MedicineDetail medicineDetail : medicinesForGroup) {
                    Reminder reminderForMedicine = null;
                    if (reminderType == Reminder.ReminderType.REMINDER_PILL) {
                        reminderForMedicine = queryPillReminderForMedicine(medicineDetail.getDbId(), true);
                    } else if (reminderType == Reminder.ReminderType.REMINDER_BUY) {
                        reminderForMedicine = queryBuyReminderForMedicine(medicineDetail.getDbId());
                    }
                    if (reminderForMedicine != null) {
                        reminders.add(reminderForMedicine);
                    }
                }
            }

            return reminders;
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Loads only the row of the medicine's pill reminder and leaves its times, days and interval
     * unset. Returns null when the medicine has no pill reminder.
     */
    public Reminder queryPillReminderForMedicine(String medicineId) throws SQLException {
        try {
            return queryPillReminderForMedicine(medicineId, false);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Finds the first reminder whose medicine_id and type match; if a medicine has several pill
     * reminders, only one is returned. With includeReminderTimes, the four kinds of child rows are
     * read by the reminder's id and attached as new ArrayList copies of the query results.
     */
    public Reminder queryPillReminderForMedicine(String medicineId, boolean includeReminderTimes)
            throws SQLException {
        try {
            Reminder reminder = mReminderDao.queryBuilder().where().eq("medicine_id", medicineId).and().eq("type", Reminder.ReminderType.REMINDER_PILL).queryForFirst();

            // Nothing extra is loaded when no reminder exists, so callers must handle the null
            // return.
            if (reminder != null && includeReminderTimes) {
                List<ReminderTime> reminderTimes = queryReminderTimesForReminder(reminder.getId());
                List<ReminderWeekDays> reminderWeekDaysList = queryReminderWeekDaysForReminder(reminder.getId());
                List<ReminderCalendarDays> reminderCalendarDaysList = queryReminderCalendarDaysForReminder(reminder.getId());
                ReminderInterval reminderInterval = queryReminderIntervalForReminder(reminder.getId());
                reminder.setReminderTimes(new ArrayList<>(reminderTimes));
                reminder.setReminderWeekDays(new ArrayList<>(reminderWeekDaysList));
                reminder.setReminderCalendarDays(new ArrayList<>(reminderCalendarDaysList));
                reminder.setReminderInterval(reminderInterval);
            }

            return reminder;
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Same lookup as the pill variant, but for the buy type. Here the interval and times are
     * always attached, and week days and calendar days are never read.
     */
    public Reminder queryBuyReminderForMedicine(String medicineId) throws SQLException {
        try {
            Reminder reminder = mReminderDao.queryBuilder().where().eq("medicine_id", medicineId).and().eq("type", Reminder.ReminderType.REMINDER_BUY).queryForFirst();
            if (reminder != null) {
                ReminderInterval reminderInterval = queryReminderIntervalForReminder(reminder.getId());
                List<ReminderTime> reminderTimes = queryReminderTimesForReminder(reminder.getId());
                reminder.setReminderInterval(reminderInterval);
                reminder.setReminderTimes(new ArrayList<>(reminderTimes));
            }

            return reminder;
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Delete the additional data of this reminder and the reminder itself.
     *
     * @param reminder The reminder that should be deleted.
     * @throws SQLException Iff there is an issue deleting the reminder from the DB
     */
    public void deleteReminder(Reminder reminder) throws SQLException {
        // Child rows go first: the times together with their medication intakes, then calendar
        // days, week days and interval. Each helper requests its own backup when it removed rows.
        // The steps share no transaction, so an exception partway leaves the deletions already
        // done in place.
        try {
            deleteReminderTimes(reminder);
            deleteCalendarDaysForReminder(reminder);
            deleteReminderWeekDaysForReminder(reminder);
            deleteReminderIntervalForReminder(reminder);
            int rowsAffected = mReminderDao.delete(reminder);

            // A count other than 1 skips the backup request without raising an error.
            if (rowsAffected == 1) {
                requestBackup();
            }
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Plain lookup by primary key. Returns null when the row is absent and does not load times,
     * days or interval.
     */
    public Reminder queryReminder(int id) throws SQLException {
        try {
            return mReminderDao.queryForId(id);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * All week-day rows whose reminder_id matches, in database order; an empty list when there are
     * none.
     */
    public List<ReminderWeekDays> queryReminderWeekDaysForReminder(int reminderId) throws SQLException {
        try {
            return mReminderWeekDaysDao.queryBuilder().where().eq("reminder_id", reminderId).query();
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Calendar-day rows linked to the reminder id; an empty list when the reminder has none.
     */
    public List<ReminderCalendarDays> queryReminderCalendarDaysForReminder(int reminderId) throws SQLException {
        try {
            return mReminderCalendarDaysDao.queryBuilder().where().eq("reminder_id", reminderId).query();
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Only the first matching interval row is returned, or null when the reminder has none.
     */
    public ReminderInterval queryReminderIntervalForReminder(int reminderId) throws SQLException {
        try {
            return mReminderIntervalDao.queryBuilder().where().eq("reminder_id", reminderId).queryForFirst();
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Replaces the reminder's times in one transaction. The old times and the intakes recorded
     * against them are deleted, then every time in the reminder is linked to it and saved. If any
     * step throws, the transaction is rolled back and the old rows stay. The returned status is
     * that of the last saved time, or null when the reminder holds no times.
     */
    public Dao.CreateOrUpdateStatus createOrUpdateReminderTimesForReminder(final Reminder reminder)
            throws SQLException {
        try {
            return TransactionManager.callInTransaction(mReminderTimeDao.getConnectionSource(),
                    new Callable<Dao.CreateOrUpdateStatus>() {
                        public Dao.CreateOrUpdateStatus call() throws Exception {
                            deleteReminderTimes(reminder);

                            Dao.CreateOrUpdateStatus status = null;
                            for (ReminderTime reminderTime : reminder.getReminderTimes()) {
                                // Setting the back reference before saving fills the time's
                                // reminder_id column; queryReminderTimesForReminder finds the row
                                // through that column.
                                reminderTime.setReminder(reminder);
                                status = mReminderTimeDao.createOrUpdate(reminderTime);
                            }

                            // Requested even when the reminder had no times, since old ones may
                            // just have been removed.
                            requestBackup();

                            return status;
                        }
                    });
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Rewrites the week days in one transaction. Before saving, deleteReminderAdditionalData
     * clears the old week days and also the reminder's calendar days and interval. Afterwards the
     * week days from the reminder object are the only rows of those three kinds it has. Returns
     * the status of the last saved day, or null for an empty list.
     */
    public Dao.CreateOrUpdateStatus createOrUpdateReminderWeekDaysForReminder(final Reminder reminder)
            throws SQLException {
        try {
            return TransactionManager.callInTransaction(mReminderWeekDaysDao.getConnectionSource(),
                    new Callable<Dao.CreateOrUpdateStatus>() {
                        public Dao.CreateOrUpdateStatus call() throws Exception {
                            deleteReminderAdditionalData(reminder);

                            Dao.CreateOrUpdateStatus status = null;
                            for (ReminderWeekDays day : reminder.getReminderWeekDays()) {
                                day.setReminder(reminder);
                                status = mReminderWeekDaysDao.createOrUpdate(day);
                            }

                            requestBackup();

                            return status;
                        }
                    });
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Same scheme for calendar days. Week days, calendar days and interval are all cleared first,
     * then each calendar-day entry is linked and saved. Returns the status of the last one, or
     * null if there were none.
     */
    public Dao.CreateOrUpdateStatus createOrUpdateReminderCalendarDaysForReminder(final Reminder reminder)
            throws SQLException {
        try {
            return TransactionManager.callInTransaction(mReminderCalendarDaysDao.getConnectionSource(),
                    new Callable<Dao.CreateOrUpdateStatus>() {
                        public Dao.CreateOrUpdateStatus call() throws Exception {
                            deleteReminderAdditionalData(reminder);

                            Dao.CreateOrUpdateStatus createOrUpdateStatus = null;
                            for (ReminderCalendarDays calendarDays : reminder.getReminderCalendarDays()) {
                                calendarDays.setReminder(reminder);
                                createOrUpdateStatus = mReminderCalendarDaysDao.createOrUpdate(calendarDays);
                            }

                            requestBackup();

                            return createOrUpdateStatus;
                        }
                    });
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Clears week days, calendar days and interval, then saves the reminder's interval if it has
     * one. With a null interval the reminder ends up with none of those rows, and the method
     * returns null.
     */
    public Dao.CreateOrUpdateStatus createOrUpdateReminderIntervalForReminder(final Reminder reminder)
            throws SQLException {
        try {
            return TransactionManager.callInTransaction(mReminderIntervalDao.getConnectionSource(),
                    new Callable<Dao.CreateOrUpdateStatus>() {
                        public Dao.CreateOrUpdateStatus call() throws Exception {
                            deleteReminderAdditionalData(reminder);

                            Dao.CreateOrUpdateStatus status = null;
                            ReminderInterval reminderInterval = reminder.getReminderInterval();
                            if (reminderInterval != null) {
                                reminderInterval.setReminder(reminder);
                                status = mReminderIntervalDao.createOrUpdate(reminderInterval);
                            }

                            // Only a saved interval triggers a backup here; the clearing step
                            // above already requested one for any rows it removed.
                            if (status != null) {
                                requestBackup();
                            }

                            return status;
                        }
                    });
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Times of the reminder in database order. Medication intakes refer to these rows by the time
     * row's own id.
     */
    public List<ReminderTime> queryReminderTimesForReminder(int reminderId) throws SQLException {
        try {
            return mReminderTimeDao.queryBuilder().where().eq("reminder_id", reminderId).query();
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Removes the reminder's times and every medication intake recorded against them. Intakes must
     * go first: their delete finds the time ids through a subquery, which would match nothing once
     * the time rows are gone.
     */
    public void deleteReminderTimes(Reminder reminder) throws SQLException {
        try {
            //Delete the medication intakes that belong to the reminder
            DeleteBuilder<MedicationIntake, Long> medicationIntakeDeleteBuilder = medicationIntakeDao.deleteBuilder();
            // An intake's reminder_id column holds the id of its ReminderTime, not of the Reminder.
            QueryBuilder<ReminderTime, Integer> reminderTimeIds = mReminderTimeDao.queryBuilder();
            // SelectArg binds the reminder id as a statement parameter inside the subquery that
            // lists the ids of the reminder's times.
            reminderTimeIds.selectColumns("id").where().eq("reminder_id", new SelectArg(reminder.getId()));
            // Deletes every intake whose reminder_id is among the ids from that subquery. For
            // example, if reminder 3 has times 7 and 9, every intake stored with 7 or 9 is
            // removed.
            medicationIntakeDeleteBuilder.where().in("reminder_id", reminderTimeIds);
            PreparedDelete<MedicationIntake> medicationIntakePreparedDelete = medicationIntakeDeleteBuilder.prepare();
            int medicationRowsDeleted = medicationIntakeDao.delete(medicationIntakePreparedDelete);

            //Delete the reminder times that belong to the reminder
            DeleteBuilder<ReminderTime, Integer> deleteBuilder = mReminderTimeDao.deleteBuilder();
            deleteBuilder.where().eq("reminder_id", reminder.getId());
            PreparedDelete<ReminderTime> preparedDelete = deleteBuilder.prepare();
            int rowsDeleted = mReminderTimeDao.delete(preparedDelete);

            // Backup only when at least one intake or time row was removed.
            if (rowsDeleted > 0 || medicationRowsDeleted > 0) {
                requestBackup();
            }
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Private helper shared by deleteReminder and deleteReminderAdditionalData. It deletes all
     * week-day rows of the reminder with one statement and requests a backup when any existed.
     */
    private void deleteReminderWeekDaysForReminder(Reminder reminder) throws SQLException {
        try {
            DeleteBuilder<ReminderWeekDays, Integer> deleteBuilder = mReminderWeekDaysDao.deleteBuilder();
            deleteBuilder.where().eq("reminder_id", reminder.getId());
            PreparedDelete<ReminderWeekDays> preparedDelete = deleteBuilder.prepare();
            int rowsDeleted = mReminderWeekDaysDao.delete(preparedDelete);
            if (rowsDeleted > 0) {
                requestBackup();
            }
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Deletes the calendar-day rows of the reminder the same way; zero matching rows is not an
     * error.
     */
    private void deleteCalendarDaysForReminder(Reminder reminder) throws SQLException {
        try {
            DeleteBuilder<ReminderCalendarDays, Integer> deleteBuilder = mReminderCalendarDaysDao.deleteBuilder();
            deleteBuilder.where().eq("reminder_id", reminder.getId());
            PreparedDelete<ReminderCalendarDays> preparedDelete = deleteBuilder.prepare();
            int rowsDeleted = mReminderCalendarDaysDao.delete(preparedDelete);
            if (rowsDeleted > 0) {
                requestBackup();
            }
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Deletes every interval row of the reminder, not only the first one that
     * queryReminderIntervalForReminder would return.
     */
    private void deleteReminderIntervalForReminder(Reminder reminder) throws SQLException {
        try {
            DeleteBuilder<ReminderInterval, Integer> deleteBuilder = mReminderIntervalDao.deleteBuilder();
            deleteBuilder.where().eq("reminder_id", reminder.getId());
            PreparedDelete<ReminderInterval> preparedDelete = deleteBuilder.prepare();
            int rowsDeleted = mReminderIntervalDao.delete(preparedDelete);
            if (rowsDeleted > 0) {
                requestBackup();
            }
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Clears the three schedule kinds other than times, so reminder times and their intakes
     * survive. The create-or-update methods for week days, calendar days and interval each start
     * with it.
     */
    public void deleteReminderAdditionalData(Reminder reminder) throws SQLException {
        try {
            deleteReminderWeekDaysForReminder(reminder);
            deleteCalendarDaysForReminder(reminder);
            deleteReminderIntervalForReminder(reminder);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    //endregion

    //region Profiles

    public Dao.CreateOrUpdateStatus createOrUpdateProfile(Profile profile) throws SQLException {
        // Inserts or updates the profile row and requests a backup either way.
        try {
            Dao.CreateOrUpdateStatus status = mProfilesDao.createOrUpdate(profile);

            requestBackup();

            return status;
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Lookup by id; null when the profile is missing. Catching Exception here also reports
     * unchecked exceptions to Crashlytics. The rethrow still compiles because Java only lets
     * SQLException or unchecked exceptions escape from this try.
     */
    public Profile queryProfile(int profileId) throws SQLException {
        try {
            return mProfilesDao.queryForId(profileId);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * All profiles in database order. A null from the DAO is replaced by Kotlin's read-only empty
     * list, so callers can test isEmpty without a null check but must not add to the result.
     */
    public List<Profile> queryProfiles() throws SQLException {
        try {
            List<Profile> result = mProfilesDao.queryForAll();
            if (result == null) {
                result = CollectionsKt.emptyList();
            }
            return result;
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Number of profile rows as counted by the database, without loading the rows.
     */
    public long countOfProfiles() throws SQLException {
        try {
            return mProfilesDao.countOf();
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Delete the given profile and all medicine groups, vaccination reminders and vaccinations associated with it
     * from the DB.
     * @param profile The profile that should be deleted.
     * @return a boolean that indicates if deleting the profile itself succeeded or not.
     * @throws SQLException Iff there is an error when accessing the DB
     */
    public boolean deleteProfile(Profile profile) throws SQLException {
        // The order matters for foreign rows. Groups are removed with their medicines, reminders
        // and intakes, then simple vaccination reminders and vaccinations together with disease
        // data no longer referenced, and the profile row last. A failure in any step throws before
        // the profile is deleted, but earlier removals are not undone.
        try {
            deleteMedicineGroups(profile);
            deleteSimpleVaccinationReminders(profile);
            deleteVaccinations(profile);

            int result = mProfilesDao.delete(profile);

            boolean success = result == 1;
            if (success) {
                requestBackup();
            }

            return success;
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Create a default profile, iff no other profiles are already in the DB using the name from the string resource.
     * @return The newly created profile, or the first existing profile if there already is one.
     * @throws SQLException Iff there is an error accessing the DB.
     */
    Profile createDefaultProfile() throws SQLException {
        // Queries the profile list first, and only an empty table leads to a new profile. That
        // profile takes its name from the string resource, is colored red with the standard
        // symbol, and has its two other constructor arguments null. Otherwise the first listed
        // profile is returned and a warning is logged, so repeated calls never add a second
        // profile.
        try {
            List<Profile> profiles = queryProfiles();

            Profile defaultProfile;
            if (profiles.isEmpty()) {
                Log.i(LOG_TAG, "Creating default profile.");

                String defaultProfileName = mContext.getString(R.string.profiles_default_profile_name);

                defaultProfile = new Profile(defaultProfileName, null, null, Profile.ProfileColor.RED, Profile.ProfileSymbol.STANDARD);
                createOrUpdateProfile(defaultProfile);
            } else {
                defaultProfile = profiles.get(0);
                Log.w(LOG_TAG, "Tried to create default profile, but a default profile does already exist.");
            }

            return defaultProfile;
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    //endregion

    //region Ingredients

    public Dao.CreateOrUpdateStatus createOrUpdateIngredient(Ingredient ingredient) throws SQLException {
        // Inserts or updates the ingredient and requests a backup whatever the status.
        try {
            Dao.CreateOrUpdateStatus status = mIngredientDao.createOrUpdate(ingredient);

            requestBackup();

            return status;
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Lookup by id; null when the ingredient is missing.
     */
    public Ingredient queryIngredient(int ingredientId) throws SQLException {
        try {
            return mIngredientDao.queryForId(ingredientId);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Matches the profile column against the given profile; ORMLite compares a foreign field by
     * the referenced object's id.
     */
    public List<Ingredient> queryIngredients(Profile profile) throws SQLException {
        try {
            return mIngredientDao.queryForEq("profile", profile);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Returns true only when exactly one row was removed, and only then requests a backup.
     */
    public boolean deleteIngredient(Ingredient ingredient) throws SQLException {
        try {
            int result;
            result = mIngredientDao.delete(ingredient);

            boolean success = result == 1;
            if (success) {
                requestBackup();
            }

            return success;
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Deletes the given ingredients by id in one call. A backup is requested only when the deleted
     * count equals the list size, for example 3 of 3. If only 2 of the 3 rows still existed, those
     * rows are gone but no backup is requested.
     */
    public void deleteIngredients(List<Ingredient> ingredients) throws SQLException {
        try {
            int result = mIngredientDao.delete(ingredients);
            if (result == ingredients.size()) {
                requestBackup();
            }
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }


    //endregion

    //region Favorite Pharmacy

    public void createOrUpdatePharmacy(Pharmacy pharmacy) throws SQLException {
        // Saves the pharmacy under its String key, inserting or replacing it, and discards the
        // create-or-update status.
        try {
            mPharmacyDao.createOrUpdate(pharmacy);
            requestBackup();
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Every stored pharmacy, in database order.
     */
    public List<Pharmacy> queryPharmacies() throws SQLException {
        try {
            return mPharmacyDao.queryForAll();
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Lookup by the pharmacy's String key; null means it is not stored.
     */
    public Pharmacy queryPharmacyFavorite(String pharmacyId) throws SQLException {
        try {
            return mPharmacyDao.queryForId(pharmacyId);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Backup only when exactly one pharmacy row was removed.
     */
    public void deletePharmacy(Pharmacy pharmacy) throws SQLException {
        try {
            int result = mPharmacyDao.delete(pharmacy);
            if (result == 1) {
                requestBackup();
            }
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Creates four named groups for the profile from string resources, in the order of the
     * resource ids. Each save also requests its own backup. If one save throws, the groups created
     * before it remain.
     */
    public void createMedicineGroupsDefault(Profile profile) throws SQLException {
        createMedicineGroup(profile, mContext.getString(R.string.medication_group_default_name_0));
        createMedicineGroup(profile, mContext.getString(R.string.medication_group_default_name_1));
        createMedicineGroup(profile, mContext.getString(R.string.medication_group_default_name_2));
        createMedicineGroup(profile, mContext.getString(R.string.medication_group_default_name_3));

        requestBackup();
    }

    /**
     * Builds a new group bound to the profile and saves it through createOrUpdateMedicineGroup,
     * which reports any error.
     */
    private void createMedicineGroup(Profile profile, String name) throws SQLException {
        MedicineGroup medicineGroup = new MedicineGroup(profile, name);
        createOrUpdateMedicineGroup(medicineGroup);
    }

    /**
     * Inserts or updates the group and always requests a backup.
     */
    public Dao.CreateOrUpdateStatus createOrUpdateMedicineGroup(MedicineGroup medicineGroup) throws SQLException {
        try {
            Dao.CreateOrUpdateStatus createOrUpdateStatus = mMedicineGroupDao.createOrUpdate(medicineGroup);

            requestBackup();

            return createOrUpdateStatus;
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Lookup by id; null when missing. The group's medicines are not loaded.
     */
    public MedicineGroup queryMedicineGroupById(int id) throws SQLException {
        try {
            return mMedicineGroupDao.queryForId(id);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Medicines are deleted before the group, and each medicine first drops its pill and buy
     * reminders with their times, intakes and schedule rows. This part runs outside the try, so
     * its errors are reported by the inner methods rather than here.
     */
    public boolean deleteMedicineGroup(MedicineGroup group) throws SQLException {
        //Delete the medicines within the group
        deleteMedicineDetails(queryMedicinesByGroupId(group.getId()));

        try {
            int result = mMedicineGroupDao.delete(group);

            boolean success = result == 1;
            if (success) {
                requestBackup();
            }

            return success;
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Deletes each group of the profile in turn through deleteMedicineGroup, so medicines and
     * reminders go with them.
     */
    private void deleteMedicineGroups(Profile profile) throws SQLException {
        for (MedicineGroup medicineGroup : queryMedicineGroups(profile)) {
            deleteMedicineGroup(medicineGroup);
        }
    }

    /**
     * Groups whose profile_id equals the profile's id, sorted by name ascending. This order also
     * sets the order of queryRemindersForProfile.
     */
    public List<MedicineGroup> queryMedicineGroups(Profile profile) throws SQLException {
        try {
            QueryBuilder<MedicineGroup, Integer> queryBuilder;
            queryBuilder = mMedicineGroupDao.queryBuilder();
            queryBuilder.orderBy("name", true).where().eq("profile_id", profile.getId());

            return queryBuilder.query();
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Always gives the medicine a fresh random UUID as its key, replacing any id it had, so this
     * method only inserts. The existence check guards against a key clash. If it finds one, an
     * SQLException is thrown and reported like any other.
     */
    public MedicineDetail createMedicineDetail(MedicineDetail medicineDetail) throws SQLException {
        try {
            medicineDetail.setDbId(UUID.randomUUID().toString());
            if (!mMedicineDao.idExists(medicineDetail.getDbId())) {
                // Returns the object that createIfNotExists hands back for the stored row.
                MedicineDetail result = mMedicineDao.createIfNotExists(medicineDetail);
                requestBackup();
                return result;
            } else {
                throw new SQLException("MedicineDetail with given id already exists in database.");
            }
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Assigns a random UUID only when the medicine has no key yet. A medicine loaded from the
     * database keeps its key and is updated, while a new one is inserted.
     */
    public Dao.CreateOrUpdateStatus createOrUpdateMedicineDetail(MedicineDetail medicineDetail) throws SQLException {
        try {
            if (medicineDetail.getDbId() == null) {
                medicineDetail.setDbId(UUID.randomUUID().toString());
            }
            Dao.CreateOrUpdateStatus result = mMedicineDao.createOrUpdate(medicineDetail);

            requestBackup();

            return result;
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Medicines whose medicineGroup_id column equals the group id, sorted by name ascending; an
     * unknown id yields an empty list.
     */
    public List<MedicineDetail> queryMedicinesByGroupId(int medicineGroupId) throws SQLException {
        try {
            QueryBuilder<MedicineDetail, String> queryBuilder = mMedicineDao.queryBuilder();
            queryBuilder.where().eq("medicineGroup_id", medicineGroupId);
            queryBuilder.orderBy("name", true);
            return queryBuilder.query();
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Returns null when no medicine has that key; otherwise the medicine with its pill and buy
     * reminder attached. Catching Exception also reports unchecked exceptions before rethrowing
     * them.
     */
    public MedicineDetail queryMedicineDetailsByUniqueId(String id) throws SQLException {
        try {
            MedicineDetail medicineDetail = mMedicineDao.queryForId(id);
            if (medicineDetail == null) {
                return null;
            } else {
                return enrichMedicineDetail(medicineDetail);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * The query can return several rows with the same pharma number. Only the first row returned
     * is enriched and returned, and null means no match.
     */
    public MedicineDetail queryMedicineDetailByPharmaNumber(String pharmaNumber) throws SQLException {
        try {
            List<MedicineDetail> medicineDetails = mMedicineDao.queryForEq("pharmaNumber", pharmaNumber);
            if (medicineDetails == null || medicineDetails.isEmpty()) {
                return null;
            } else {
                MedicineDetail medicineDetail = CollectionsKt.first(medicineDetails);
                return enrichMedicineDetail(medicineDetail);
            }
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Attaches both reminders by the medicine's key: the pill reminder without its times or days,
     * and the buy reminder with interval and times. Either may be null.
     */
    private MedicineDetail enrichMedicineDetail(MedicineDetail medicineDetail) throws SQLException {
        String id = medicineDetail.getDbId();
        medicineDetail.setPillReminder(queryPillReminderForMedicine(id));
        medicineDetail.setBuyReminder(queryBuyReminderForMedicine(id));
        return medicineDetail;
    }

    /**
     * Removes the pill reminder and then the buy reminder, each with all of its child rows and
     * intakes, before the medicine row. This way no reminder is left pointing at a missing
     * medicine. Returns true when exactly one medicine row was deleted.
     */
    public boolean deleteMedicineDetail(MedicineDetail medicineDetail) throws SQLException {
        try {
            Reminder pillReminder = queryPillReminderForMedicine(medicineDetail.getDbId());
            if (pillReminder != null) {
                deleteReminder(pillReminder);
            }
            Reminder buyReminder = queryBuyReminderForMedicine(medicineDetail.getDbId());
            if (buyReminder != null) {
                deleteReminder(buyReminder);
            }

            int result = mMedicineDao.delete(medicineDetail);

            boolean success = result == 1;
            if (success) {
                requestBackup();
            }

            return success;
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Deletes the medicines one after another. An exception stops the loop and leaves the earlier
     * ones deleted.
     */
    private void deleteMedicineDetails(Collection<MedicineDetail> list) throws SQLException {
        for (MedicineDetail medicineDetail : list) {
            deleteMedicineDetail(medicineDetail);
        }
    }

    /**
     * Saves the vaccine row and requests a backup; used while storing a vaccination.
     */
    private void createOrUpdateVaccine(Vaccine vaccine) throws SQLException {
        try {
            mVaccineDao.createOrUpdate(vaccine);

            requestBackup();
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Vaccines referring to the disease group; deleteDiseaseGroup uses this to see whether the
     * group is still in use.
     */
    private List<Vaccine> queryVaccines(DiseaseGroup diseaseGroup) throws SQLException {
        try {
            return mVaccineDao.queryForEq("diseaseGroup_id", diseaseGroup);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * The vaccine row is deleted before its disease group is considered, because
     * deleteDiseaseGroup keeps any group that a vaccine still references. The group cleanup runs
     * even when no vaccine row was removed; the backup is requested only when one was.
     */
    private void deleteVaccine(Vaccine vaccine) throws SQLException {
        int rowsAffected;
        try {
            rowsAffected = mVaccineDao.delete(vaccine);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
        boolean success = rowsAffected == 1;

        DiseaseGroup diseaseGroup = vaccine.getDiseaseGroup();
        // A vaccine without a disease group has nothing further to clean up.
        if (diseaseGroup != null) {
            deleteDiseaseGroup(diseaseGroup);
        }

        if (success) {
            requestBackup();
        }
    }

    /**
     * Stores the vaccination and everything it points to in one transaction, so a failure rolls
     * all of it back. Preconditions: the vaccination has a vaccine, the vaccine has a disease
     * group, and the group has a disease collection; a null at any level throws.
     */
    public Dao.CreateOrUpdateStatus createOrUpdateVaccination(final Vaccination vaccination)
            throws SQLException {
        try {
            return TransactionManager.callInTransaction(mDiseaseDao.getConnectionSource(),
                    new Callable<Dao.CreateOrUpdateStatus>() {
                        public Dao.CreateOrUpdateStatus call() throws Exception {
                            // Read before the group is resolved, because
                            // createIfNotExistsDiseaseGroup may return a different, already stored
                            // group object, whose disease collection need not hold the new
                            // diseases.
                            Collection<Disease> diseases = vaccination.getVaccine().getDiseaseGroup().getDiseases();

                            DiseaseGroup diseaseGroup = createIfNotExistsDiseaseGroup(vaccination.getVaccine().getDiseaseGroup());
                            Vaccine vaccine = vaccination.getVaccine();
                            for (Disease disease : diseases) {
                                // Each disease is linked to the stored group and created only when
                                // it is not found. A disease with a webservice id is looked for
                                // within the group's webservice id; one without is looked for by
                                // its own id.
                                createIfNotExistsDisease(disease, diseaseGroup);
                            }
                            // Pointing the vaccine at the resolved group makes it reuse an
                            // existing group row instead of creating another for the same
                            // webservice group.
                            vaccine.setDiseaseGroup(diseaseGroup);
                            createOrUpdateVaccine(vaccine);
                            vaccination.setVaccine(vaccine);
                            Dao.CreateOrUpdateStatus status = mVaccinationDao.createOrUpdate(vaccination);

                            requestBackup();

                            return status;
                        }
                    });
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Deletes the vaccination, then its vaccine, which in turn removes the disease group once
     * nothing else refers to it. The vaccine is deleted even when the vaccination row count was
     * not 1. This method's own backup request depends only on the vaccination row.
     */
    public void deleteVaccination(Vaccination vaccination) throws SQLException {
        int rowsAffected;
        try {
            rowsAffected = mVaccinationDao.delete(vaccination);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
        boolean success = rowsAffected == 1;

        Vaccine vaccine = vaccination.getVaccine();
        if (vaccine != null) {
            deleteVaccine(vaccine);
        }

        if (success) {
            requestBackup();
        }
    }

    /**
     * Deletes every vaccination of the profile one by one, with its vaccine and any disease data
     * left unused.
     */
    private void deleteVaccinations(Profile profile) throws SQLException {
        for (Vaccination vaccination : queryVaccinations(profile)) {
            deleteVaccination(vaccination);
        }
    }

    /**
     * Lookup by id. When found, the disease list of its vaccine's disease group is reloaded from
     * the database before returning.
     */
    public Vaccination queryVaccinationById(int vaccinationId) throws SQLException {
        try {
            Vaccination vaccination = mVaccinationDao.queryForId(vaccinationId);
            if (vaccination != null) {
                refresh(vaccination);
            }
            return vaccination;
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * All vaccinations of the profile, each with its disease group's diseases reloaded. The
     * refresh runs outside the try, so its errors are reported by queryDiseases.
     */
    public List<Vaccination> queryVaccinations(Profile profile)
            throws SQLException {
        List<Vaccination> vaccinations;
        try {
            vaccinations = mVaccinationDao.queryBuilder().where().eq("profile", profile).query();
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }

        for (Vaccination vaccination : vaccinations) {
            refresh(vaccination);
        }

        return vaccinations;
    }

    /**
     * Vaccinations of the profile whose vaccine's disease group contains the disease, newest
     * first. The disease is matched by its webservice id when it has one, so any stored disease
     * row with that id counts; otherwise it is matched by its local id. distinct removes the
     * repeats that arise when several disease rows of one group match.
     */
    public List<Vaccination> queryVaccinations(Profile profile, Disease disease)
            throws SQLException {
        try {
            QueryBuilder<Vaccination, Integer> vaccinationQueryBuilder = mVaccinationDao.queryBuilder();

            QueryBuilder<Vaccine, Integer> vaccineQueryBuilder = mVaccineDao.queryBuilder();

            QueryBuilder<DiseaseGroup, Integer> diseaseGroupQueryBuilder = mDiseaseGroupDao.queryBuilder();

            QueryBuilder<Disease, Integer> diseaseQueryBuilder = mDiseaseDao.queryBuilder();
            if (disease.getWebserviceDiseaseId() != null) {
                diseaseQueryBuilder.where().eq("diseaseId", disease.getWebserviceDiseaseId());
            } else {
                diseaseQueryBuilder.where().eq("id", disease.getId());
            }

            // Only vaccinations of the given profile are considered before the joins narrow them
            // by disease.
            vaccinationQueryBuilder.where().eq("profile", profile);
            vaccinationQueryBuilder.orderBy("date", false);

            // The joins nest from the inside out: disease into disease group, that into vaccine,
            // and that into vaccination, so the disease filter applies through the whole chain.
            List<Vaccination> vaccinations = vaccinationQueryBuilder.distinct().join(vaccineQueryBuilder.join(diseaseGroupQueryBuilder.join(diseaseQueryBuilder))).query();

            for (Vaccination vaccination : vaccinations) {
                refresh(vaccination);
            }

            return vaccinations;
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Loads the diseases of the vaccine's disease group; a missing vaccine or group is skipped.
     */
    private void refresh(Vaccination vaccination) throws SQLException {
        Vaccine vaccine = vaccination.getVaccine();
        if (vaccine != null) {
            DiseaseGroup diseaseGroup = vaccine.getDiseaseGroup();
            if (diseaseGroup != null) {
                refresh(diseaseGroup);
            }
        }
    }

    /**
     * Links the disease to the given group first, so a newly created row carries that group. A
     * disease without a webservice id is created unless a row with its id already exists. One with
     * a webservice id is reused when a group with the same webservice group id already holds it.
     * Nothing is returned, so callers keep their own disease object.
     */
    private void createIfNotExistsDisease(Disease disease, DiseaseGroup diseaseGroup) throws SQLException {
        try {
            disease.setDiseaseGroup(diseaseGroup);

            Disease result;
            if (disease.getWebserviceDiseaseId() == null) {
                result = mDiseaseDao.createIfNotExists(disease);
            } else {
                Disease existingDisease = queryDiseaseByWsDiseaseIdAndDiseaseGroup(disease.getWebserviceDiseaseId(),
                        diseaseGroup.getWebserviceDiseaseGroupId());
                if (existingDisease == null) {
                    result = mDiseaseDao.createIfNotExists(disease);
                } else {
                    result = existingDisease;
                }
            }

            if (result != null) {
                requestBackup();
            }
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Returns the group to use from here on. For a webservice group, that is the stored group with
     * the same webservice id if there is one, or else the given group after insertion. For a local
     * group, it is whatever createIfNotExists returns, which is the existing row when its id is
     * already present. Callers must continue with the returned object.
     */
    private DiseaseGroup createIfNotExistsDiseaseGroup(DiseaseGroup diseaseGroup) throws SQLException {
        try {
            DiseaseGroup result;
            if (diseaseGroup.getWebserviceDiseaseGroupId() == null) {
                result = mDiseaseGroupDao.createIfNotExists(diseaseGroup);
            } else {
                DiseaseGroup existingDiseaseGroup = queryDiseaseGroupByWebserviceId(diseaseGroup.getWebserviceDiseaseGroupId());
                if (existingDiseaseGroup == null) {
                    result = mDiseaseGroupDao.createIfNotExists(diseaseGroup);
                } else {
                    result = existingDiseaseGroup;
                }
            }

            if (result != null) {
                requestBackup();
            }

            return result;
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Lookup by local id; null when missing. Diseases are not loaded.
     */
    public DiseaseGroup queryDiseaseGroup(int id) throws SQLException {
        try {
            return mDiseaseGroupDao.queryForId(id);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * First group with the given webservice id, or null. Unboxing a null Integer into this int
     * parameter throws, so the caller checks for null before calling.
     */
    private DiseaseGroup queryDiseaseGroupByWebserviceId(int wsDiseaseGroupId) throws SQLException {
        try {
            List<DiseaseGroup> results = mDiseaseGroupDao.queryForEq("diseaseGroupId", wsDiseaseGroupId);
            if (results == null || results.isEmpty()) {
                return null;
            }

            return results.get(0);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Joins disease with disease group so that a disease matches only if it has the webservice id
     * and sits in a group with the given webservice group id. Returns the first such row, or null.
     */
    private Disease queryDiseaseByWsDiseaseIdAndDiseaseGroup(Integer wsDiseaseId,
                                                             Integer wsDiseaseGroupId)
            throws SQLException {
        try {
            QueryBuilder<Disease, Integer> diseaseQueryBuilder = mDiseaseDao.queryBuilder();
            diseaseQueryBuilder.where().eq("diseaseId", wsDiseaseId);

            QueryBuilder<DiseaseGroup, Integer> diseaseGroupQueryBuilder = mDiseaseGroupDao.queryBuilder();
            diseaseGroupQueryBuilder.where().eq("diseaseGroupId", wsDiseaseGroupId);

            List<Disease> results = diseaseQueryBuilder.join(diseaseGroupQueryBuilder).query();
            if (results == null || results.size() == 0) {
                return null;
            }

            return results.get(0);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Diseases whose diseaseGroup_id refers to the group, in database order.
     */
    private List<Disease> queryDiseases(DiseaseGroup diseaseGroup) throws SQLException {
        try {
            return mDiseaseDao.queryForEq("diseaseGroup_id", diseaseGroup);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Deletes the group only when no simple vaccination reminder and no vaccine refers to it, so a
     * shared group survives until its last user is gone. The diseases removed afterwards come from
     * the group object's own collection, not from a fresh query. Callers delete their own row
     * first so it does not count as a user.
     */
    private void deleteDiseaseGroup(DiseaseGroup diseaseGroup) throws SQLException {
        List<SimpleVaccinationReminder> simpleVaccinationReminders = querySimpleVaccinationReminders(diseaseGroup);
        List<Vaccine> vaccines = queryVaccines(diseaseGroup);

        if (simpleVaccinationReminders.isEmpty() && vaccines.isEmpty()) {
            int rowsAffected;
            try {
                rowsAffected = mDiseaseGroupDao.delete(diseaseGroup);
            } catch (SQLException e) {
                FirebaseCrashlytics.getInstance().recordException(e);

                throw e;
            }
            boolean success = rowsAffected == 1;

            for (Disease disease : diseaseGroup.getDiseases()) {
                deleteDisease(disease);
            }

            if (success) {
                requestBackup();
            }
        }
    }

    /**
     * Deletes one disease row; the backup is requested only when the row existed.
     */
    private void deleteDisease(Disease disease) throws SQLException {
        try {
            boolean success = mDiseaseDao.delete(disease) == 1;

            if (success) {
                requestBackup();
            }
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Replaces the group's in-memory disease collection with the rows currently stored for it.
     */
    private void refresh(DiseaseGroup diseaseGroup) throws SQLException {
        List<Disease> diseases = queryDiseases(diseaseGroup);
        diseaseGroup.setDiseases(diseases);
    }

    /**
     * Resolves the disease group and its diseases as createOrUpdateVaccination does, then saves
     * the reminder pointing at the stored group. Unlike that method this runs without a
     * transaction, so a group or diseases saved before a failure remain.
     */
    public Dao.CreateOrUpdateStatus createOrUpdateSimpleVaccinationReminder(SimpleVaccinationReminder simpleVaccinationReminder)
            throws SQLException {
        DiseaseGroup diseaseGroup = createIfNotExistsDiseaseGroup(simpleVaccinationReminder.getDiseaseGroup());
        // The diseases are still taken from the reminder's original group object, because the
        // reminder is pointed at the resolved group only after this loop.
        Collection<Disease> diseases = simpleVaccinationReminder.getDiseaseGroup().getDiseases();
        for (Disease disease : diseases) {
            createIfNotExistsDisease(disease, diseaseGroup);
        }
        simpleVaccinationReminder.setDiseaseGroup(diseaseGroup);
        try {
            Dao.CreateOrUpdateStatus status = mSimpleVaccinationReminderDao.createOrUpdate(simpleVaccinationReminder);

            requestBackup();

            return status;
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Delegates to the helper. A database error yields false and is not reported to Crashlytics.
     */
    public Boolean checkForInvalidProfileReminderEntries(Profile profile) {
        try {
            return mDatabaseHelper.checkForInvalidProfileReminderEntries(profile);
        } catch (SQLException e) {
            return false;
        }
    }

    /**
     * Delegates to the helper and returns -1 when the check throws; that error is not reported.
     */
    public int checkForInvalidDBReminderEntriesId() {
        try {
            return mDatabaseHelper.checkForInvalidDBReminderEntriesId();
        } catch (SQLException e) {
            return -1;
        }
    }

    /**
     * Lookup by id; a reminder that is found gets its disease group's diseases reloaded. The
     * refresh runs outside the try, so its errors are reported by queryDiseases.
     */
    public SimpleVaccinationReminder querySimpleVaccinationReminder(int simpleVaccinationReminderId)
            throws SQLException {
        SimpleVaccinationReminder simpleVaccinationReminder;
        try {
            simpleVaccinationReminder = mSimpleVaccinationReminderDao.queryForId(simpleVaccinationReminderId);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }

        if (simpleVaccinationReminder != null) {
            refresh(simpleVaccinationReminder);
        }

        return simpleVaccinationReminder;
    }

    /**
     * Reminders using the group. A null result becomes a new empty list, so deleteDiseaseGroup can
     * call isEmpty on it.
     */
    private List<SimpleVaccinationReminder> querySimpleVaccinationReminders(DiseaseGroup diseaseGroup) throws SQLException {
        try {
            List<SimpleVaccinationReminder> result = mSimpleVaccinationReminderDao.queryForEq("diseaseGroup_id", diseaseGroup);

            if (result == null) {
                return new ArrayList<>();
            } else {
                return result;
            }
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Reminders whose profile column refers to the profile; their disease data is not reloaded.
     */
    public List<SimpleVaccinationReminder> querySimpleVaccinationReminders(Profile profile)
            throws SQLException {
        try {
            return mSimpleVaccinationReminderDao.queryForEq("profile", profile);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Deletes each reminder of the profile, together with any disease group it leaves unused.
     */
    private void deleteSimpleVaccinationReminders(Profile profile) throws SQLException {
        for (SimpleVaccinationReminder simpleVaccinationReminder : querySimpleVaccinationReminders(profile)) {
            deleteSimpleVaccinationReminder(simpleVaccinationReminder);
        }
    }

    /**
     * Deletes the reminder row, then tries to delete its disease group; that happens only when no
     * other reminder or vaccine uses the group. Returns true when exactly one reminder row was
     * removed.
     */
    public boolean deleteSimpleVaccinationReminder(SimpleVaccinationReminder simpleVaccinationReminder)
            throws SQLException {
        int result;
        try {
            result = mSimpleVaccinationReminderDao.delete(simpleVaccinationReminder);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }

        boolean success = result == 1;

        if (simpleVaccinationReminder.getDiseaseGroup() != null) {
            // The group check runs even when no reminder row was deleted.
            deleteDiseaseGroup(simpleVaccinationReminder.getDiseaseGroup());
        }

        if (success) {
            requestBackup();
        }

        return success;
    }

    private void refresh(SimpleVaccinationReminder simpleVaccinationReminder) throws SQLException {
        DiseaseGroup diseaseGroup = simpleVaccinationReminder.getDiseaseGroup();
        if (diseaseGroup != null) {
            refresh(diseaseGroup);
        }
    }

    //endregion

    //region Diary

    public Dao.CreateOrUpdateStatus createOrUpdate(DiaryEntryWeight diaryEntryWeight) throws SQLException {
        // Inserts or updates the weight entry and always requests a backup. The other diary types
        // below follow the same pattern.
        try {
            Dao.CreateOrUpdateStatus createOrUpdateStatus = mDiaryEntryWeightDao.createOrUpdate(diaryEntryWeight);

            requestBackup();

            return createOrUpdateStatus;
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Both the profile and the id must match, so an id belonging to another profile yields null.
     */
    public DiaryEntryWeight queryDiaryEntryWeight(int entryId, Profile profile) throws SQLException {
        try {
            return mDiaryEntryWeightDao.queryBuilder().where().eq("profile", profile).and().eq("id", entryId).queryForFirst();
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * All weight entries of the profile, in no particular order.
     */
    public List<DiaryEntryWeight> queryDiaryEntriesWeight(Profile profile) throws SQLException {
        try {
            return mDiaryEntryWeightDao.queryForEq("profile", profile);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * The most recent weight entry of the profile: rows sorted by date descending, first one
     * taken; null when the profile has none.
     */
    public DiaryEntryWeight queryDiaryEntryWeightOrderByDate(Profile profile) throws SQLException {
        try {
            return mDiaryEntryWeightDao.queryBuilder().orderBy("date", false).where().eq("profile", profile).queryForFirst();
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * True only when exactly one entry was removed. The overloads for the other diary types behave
     * the same.
     */
    public boolean deleteDiaryEntry(DiaryEntryWeight diaryEntry) throws SQLException {
        try {
            int result = mDiaryEntryWeightDao.delete(diaryEntry);

            boolean success = result == 1;
            if (success) {
                requestBackup();
            }

            return success;
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Loads the profile's weight entries and deletes them by id in one call. A backup is requested
     * even when the list was empty.
     */
    public void deleteAllDiaryEntriesWeight(Profile profile) throws SQLException {
        try {
            List<DiaryEntryWeight> diaryEntryWeights = queryDiaryEntriesWeight(profile);
            mDiaryEntryWeightDao.delete(diaryEntryWeights);

            requestBackup();
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    public Dao.CreateOrUpdateStatus createOrUpdate(DiaryEntryBloodGlucose diaryEntryBloodGlucose) throws SQLException {
        try {
            Dao.CreateOrUpdateStatus createOrUpdateStatus = mDiaryEntryBloodGlucoseDao.createOrUpdate(diaryEntryBloodGlucose);

            requestBackup();

            return createOrUpdateStatus;
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Same profile-and-id lookup as for weight entries.
     */
    public DiaryEntryBloodGlucose queryDiaryEntryBloodGlucose(int entryId, Profile profile) throws SQLException {
        try {
            return mDiaryEntryBloodGlucoseDao.queryBuilder().where().eq("profile", profile).and().eq("id", entryId).queryForFirst();
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * All blood glucose entries of the profile, in no particular order.
     */
    public List<DiaryEntryBloodGlucose> queryDiaryEntriesBloodGlucose(Profile profile) throws SQLException {
        try {
            return mDiaryEntryBloodGlucoseDao.queryForEq("profile", profile);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    public boolean deleteDiaryEntry(DiaryEntryBloodGlucose diaryEntry) throws SQLException {
        try {
            int result = mDiaryEntryBloodGlucoseDao.delete(diaryEntry);

            boolean success = result == 1;
            if (success) {
                requestBackup();
            }

            return success;
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * The query runs before the try and reports its own errors. The backup request follows whether
     * or not any rows were deleted.
     */
    public void deleteAllDiaryEntriesBloodGlucose(Profile profile) throws SQLException {
        List<DiaryEntryBloodGlucose> diaryEntryBloodGlucoses = queryDiaryEntriesBloodGlucose(profile);
        try {
            mDiaryEntryBloodGlucoseDao.delete(diaryEntryBloodGlucoses);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }

        requestBackup();
    }

    public Dao.CreateOrUpdateStatus createOrUpdate(DiaryEntryBloodPressure diaryEntryBloodPressure) throws SQLException {
        try {
            Dao.CreateOrUpdateStatus createOrUpdateStatus = mDiaryEntryBloodPressureDao.createOrUpdate(diaryEntryBloodPressure);

            requestBackup();

            return createOrUpdateStatus;
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Lookup restricted to the profile; null for an unknown id or one from another profile.
     */
    public DiaryEntryBloodPressure queryDiaryEntryBloodPressure(int entryId, Profile profile) throws SQLException {
        try {
            return mDiaryEntryBloodPressureDao.queryBuilder().where().eq("profile", profile).and().eq("id", entryId).queryForFirst();
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    public List<DiaryEntryBloodPressure> queryDiaryEntriesBloodPressure(Profile profile) throws SQLException {
        try {
            return mDiaryEntryBloodPressureDao.queryForEq("profile", profile);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    public boolean deleteDiaryEntry(DiaryEntryBloodPressure diaryEntry) throws SQLException {
        try {
            int result = mDiaryEntryBloodPressureDao.delete(diaryEntry);

            boolean success = result == 1;
            if (success) {
                requestBackup();
            }

            return success;
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Queries and deletes all blood pressure entries of the profile, then requests a backup.
     */
    public void deleteAllDiaryEntriesBloodPressure(Profile profile) throws SQLException {
        List<DiaryEntryBloodPressure> diaryEntryBloodPressures = queryDiaryEntriesBloodPressure(profile);
        try {
            mDiaryEntryBloodPressureDao.delete(diaryEntryBloodPressures);

            requestBackup();
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    public Dao.CreateOrUpdateStatus createOrUpdate(DiaryEntryMenstruation diaryEntryMenstruation) throws SQLException {
        try {
            Dao.CreateOrUpdateStatus createOrUpdateStatus = mDiaryEntryMenstruationDao.createOrUpdate(diaryEntryMenstruation);

            requestBackup();

            return createOrUpdateStatus;
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Profile-and-id lookup for menstruation entries; null when either does not match.
     */
    public DiaryEntryMenstruation queryDiaryEntryMenstruation(int entryId, Profile profile) throws SQLException {
        try {
            return mDiaryEntryMenstruationDao.queryBuilder().where().eq("profile", profile).and().eq("id", entryId).queryForFirst();
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    public List<DiaryEntryMenstruation> queryDiaryEntriesMenstruation(Profile profile) throws SQLException {
        try {
            return mDiaryEntryMenstruationDao.queryForEq("profile", profile);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    public boolean deleteDiaryEntry(DiaryEntryMenstruation diaryEntry) throws SQLException {
        try {
            int result = mDiaryEntryMenstruationDao.delete(diaryEntry);

            boolean success = result == 1;
            if (success) {
                requestBackup();
            }

            return success;
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Deletes all menstruation entries of the profile in one call and requests a backup.
     */
    public void deleteAllDiaryEntriesMenstruation(Profile profile) throws SQLException {
        try {
            List<DiaryEntryMenstruation> diaryEntryMenstruations = queryDiaryEntriesMenstruation(profile);
            mDiaryEntryMenstruationDao.delete(diaryEntryMenstruations);

            requestBackup();
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    public Dao.CreateOrUpdateStatus createOrUpdate(DiaryEntryMigraine diaryEntryMigraine) throws SQLException {
        try {
            Dao.CreateOrUpdateStatus createOrUpdateStatus = mDiaryEntryMigraineDao.createOrUpdate(diaryEntryMigraine);

            requestBackup();

            return createOrUpdateStatus;
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Profile-and-id lookup for migraine entries; null when either does not match.
     */
    public DiaryEntryMigraine queryDiaryEntryMigraine(int entryId, Profile profile) throws SQLException {
        try {
            return mDiaryEntryMigraineDao.queryBuilder().where().eq("profile", profile).and().eq("id", entryId).queryForFirst();
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    public List<DiaryEntryMigraine> queryDiaryEntriesMigraine(Profile profile) throws SQLException {
        try {
            return mDiaryEntryMigraineDao.queryForEq("profile", profile);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    public boolean deleteDiaryEntry(DiaryEntryMigraine diaryEntry) throws SQLException {
        try {
            int result = mDiaryEntryMigraineDao.delete(diaryEntry);

            boolean success = result == 1;
            if (success) {
                requestBackup();
            }

            return success;
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Deletes all migraine entries of the profile in one call and requests a backup.
     */
    public void deleteAllDiaryEntriesMigraine(Profile profile) throws SQLException {
        try {
            List<DiaryEntryMigraine> diaryEntryMigraines = queryDiaryEntriesMigraine(profile);
            mDiaryEntryMigraineDao.delete(diaryEntryMigraines);

            requestBackup();
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    //endregion

    //region News

    public void createNews(News news) throws SQLException {
        // Saves one news item under its String key, inserting or replacing it, then requests a
        // backup.
        try {
            mNewsDao.createOrUpdate(news);
            requestBackup();
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Saves each item separately, without a transaction, and requests a single backup at the end.
     * If one save throws, the items saved before it stay and no backup is requested.
     */
    public void createNews(List<News> newsList) throws SQLException {
        try {
            for (News news : newsList) {
                mNewsDao.createOrUpdate(news);
            }
            requestBackup();
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Looks news up by its id column, which holds the webservice id; null when the item is not
     * stored.
     */
    public News queryNews(String webserviceId) throws SQLException {
        try {
            return mNewsDao.queryBuilder().where().eq("id", webserviceId).queryForFirst();
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    //endregion

    //region Backups

    private void requestBackup() {
        // Tells Android's backup service, through BackupManager.dataChanged, that app data changed
        // so a backup gets scheduled. Does nothing when no Context is set. Called after most
        // writes, often several times in one cascading operation.
        if (mContext != null) {
            BackupManager bm = new BackupManager(mContext);
            bm.dataChanged();
        }
    }

    //endregion

    //region Medication Intake

    public Dao.CreateOrUpdateStatus createOrUpdate(final MedicationIntake medicationIntake) throws SQLException {
        // Saves one intake inside a transaction and requests a backup; a failure rolls the save
        // back.
        try {
            return TransactionManager.callInTransaction(mReminderCalendarDaysDao.getConnectionSource(),
                    new Callable<Dao.CreateOrUpdateStatus>() {
                        public Dao.CreateOrUpdateStatus call() throws Exception {
                            Dao.CreateOrUpdateStatus status = medicationIntakeDao.createOrUpdate(medicationIntake);
                            requestBackup();
                            return status;
                        }
                    });
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Removes one intake; returns true and requests a backup only when exactly one row was
     * deleted.
     */
    public boolean deleteMedicationIntake(MedicationIntake medicationIntake) throws SQLException {
        try {
            int result = medicationIntakeDao.delete(medicationIntake);

            boolean success = result == 1;
            if (success) {
                requestBackup();
            }

            return success;
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw e;
        }
    }

    /**
     * Every stored intake. Unlike most methods here, errors pass to the caller without Crashlytics
     * reporting.
     */
    public List<MedicationIntake> getAllMedicationIntakes() throws SQLException {
        return medicationIntakeDao.queryForAll();
    }

    /**
     * Uses exact equality on the date column, so a stored date matches only when it is identical
     * to the given Date, time part included.
     */
    public List<MedicationIntake> getMedicationIntakesForDate(Date date) throws SQLException {
        return medicationIntakeDao.queryBuilder()
                .where()
                .eq("date", date)
                .query();
    }

    /**
     * SQL BETWEEN includes both ends. With a start at midnight and an end at 23:59:59 of the same
     * day, intakes stored exactly at either bound are returned.
     */
    public List<MedicationIntake> getMedicationIntakesBetweenDates(Date startDate, Date endDate) throws SQLException {
        return medicationIntakeDao.queryBuilder()
                .where()
                .between("date", startDate, endDate)
                .query();
    }

    //endregion

    //region Deprecated methods for legacy data

    @Deprecated
    public List<MeasureSample> getAllDiarySamplesForChannel(int channelId, Integer limit)
            throws SQLException {
        // Legacy samples of one channel, newest first. A null limit returns all of them; a limit
        // of 5 returns the five most recent.
        QueryBuilder<MeasureSample, Integer> queryBuilder = mSamplesDao.queryBuilder();
        queryBuilder.where().eq("channel_id", channelId);
        queryBuilder.orderBy("date", false);

        if (limit != null) {
            queryBuilder.limit((long) limit);
        }

        PreparedQuery<MeasureSample> savedQuery = queryBuilder.prepare();

        return mSamplesDao.query(savedQuery);
    }

    /**
     * Vaccinations attached to a legacy vaccination record by its id. Never null: an empty list
     * when there are none.
     */
    @Deprecated
    List<Vaccination> getVaccinationsForVaccinationRecord(VaccinationRecord vaccinationRecord) throws SQLException {
        List<Vaccination> vaccinations = mVaccinationDao.queryBuilder().where().eq("vaccinationRecord_id", vaccinationRecord.getId()).query();

        if (vaccinations == null) {
            return new ArrayList<>();
        } else {
            return vaccinations;
        }
    }

    /**
     * Simple vaccination reminders attached to the legacy record; an empty list when none exist.
     */
    @Deprecated
    List<SimpleVaccinationReminder> getSimpleVaccinationReminderForVaccinationRecord(VaccinationRecord vaccinationRecord) throws SQLException {
        List<SimpleVaccinationReminder> simpleVaccinationReminders = mSimpleVaccinationReminderDao.queryBuilder().where().eq("vaccinationRecord_id", vaccinationRecord.getId()).query();

        if (simpleVaccinationReminders == null) {
            return new ArrayList<>();
        } else {
            return simpleVaccinationReminders;
        }
    }

    /**
     * Legacy vaccination reminders of one vaccination, read through the deprecated DAO; an empty
     * list when none match.
     */
    @Deprecated
    List<VaccinationReminder> getVaccinationReminderForVaccination(Integer vaccinationId) throws SQLException {
        List<VaccinationReminder> vaccinationReminders = mVaccinationReminderDao.queryBuilder().where().eq("vaccination_id", vaccinationId).query();

        if (vaccinationReminders == null) {
            return new ArrayList<>();
        } else {
            return vaccinationReminders;
        }
    }

    //endregion
}
