/*
 * Single entry point for profiles, pharmacies, medicines, reminders, news and medication intakes,
 * combining the local database manager, two REST clients and the alarm scheduler. Reminder writes
 * go to the database first and only then schedule or cancel the matching alarms. Methods report
 * failures in three ways: some pass a checked SQLException on, some wrap it in a RuntimeException,
 * and the medication-intake reads log it and return an empty list. The collaborator fields stay
 * empty until DataAccessHandler_ fills them and calls initDatabase.
 */
package at.or.wellarel.data;

import android.content.Context;

import at.or.wellarel.alarm.AlarmScheduler;
import at.or.wellarel.application.ApoAppPreferences;
import at.or.wellarel.data.database.DatabaseHelper;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.dto.PharmacyWrapper;
import at.or.wellarel.data.entities.MapPharmacy;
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
import at.or.wellarel.data.entities.legacy.measures.DataSet;
import at.or.wellarel.data.entities.legacy.measures.DataSetMetaData;
import at.or.wellarel.data.webservice.service.ApoNewsRESTClient;
import at.or.wellarel.data.webservice.service.BsRESTClient;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class DataAccessHandler {

    private static final String LOG_TAG = "DataAccessHandler";

    /**
     * The collaborators are package-private and unset here; DataAccessHandler_ assigns all five
     * during its init step, and most methods throw NullPointerException if called before that.
     */
    BsRESTClient mRestClient;

    ApoNewsRESTClient mApoRestClient;

    AlarmScheduler mAlarmScheduler;

    Context mContext;

    DatabaseManager mDbManager;

    /**
     * Must run after mContext is assigned, because DatabaseManager.getInstance is called with it.
     */
    protected void initDatabase() {
        mDbManager = DatabaseManager.getInstance(mContext);
    }

    private BsRESTClient getBsRestClient() {
        return mRestClient;
    }

    private DatabaseManager getDbManager() {
        return mDbManager;
    }

    /**
     * Static, so the last coordinates set are shared by every DataAccessHandler instance for the
     * life of the process; null until a setter is called.
     */
    @Deprecated
    private static Double latitude;

    @Deprecated
    public void setLatitude(Double latitude) {
        DataAccessHandler.latitude = latitude;
    }

    @Deprecated
    public Double getLatitude() {
        return latitude;
    }

    @Deprecated
    private static Double longitude;

    @Deprecated
    public void setLongitude(Double longitude) {
        DataAccessHandler.longitude = longitude;
    }

    @Deprecated
    public Double getLongitude() {
        return longitude;
    }

    /**
     * Fills channels 0 to channelCount-1 of a new DataSet with all stored diary samples for each
     * channel's id. For example, metadata with 3 channels runs 3 queries, and a count of 0 yields
     * an empty DataSet. SQL errors escape as RuntimeException.
     */
    public DataSet getAllDiarySamples(DataSetMetaData dataSetMetaData) {

        DataSet result;

        try {
            int numberOfChannels = dataSetMetaData.getChannelCount();
            result = new DataSet(dataSetMetaData);

            for (int i = 0; i < numberOfChannels; i++) {
                result.setSamples(i, getDbManager().getAllDiarySamplesForChannel(dataSetMetaData.getChannelId(i), null));
            }

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

        return result;
    }


    // Profiles

    public boolean deleteProfile(Profile currentProfile) throws SQLException {
        // Pill and vaccination alarms are cancelled before the profile's rows are deleted, so an
        // SQLException from the delete leaves the alarms cancelled but the profile still stored.
        mAlarmScheduler.cancelPillReminder(currentProfile);
        mAlarmScheduler.cancelVaccinationReminders(currentProfile);
        return mDbManager.deleteProfile(currentProfile);
    }

    public void resetApp() throws SQLException {
        // Preferences are cleared before the database is reset through the ORMLite helper, so an
        // SQLException from the reset leaves the preferences already cleared.
        ApoAppPreferences.resetPreferences(mContext);
        OpenHelperManager.getHelper(mContext, DatabaseHelper.class).resetDatabase();
    }

    // Pharmacies

    public PharmacyWrapper getPharmacies(int page, int pageSize, boolean onlyOpen, Double lat, Double lon, String searchText) throws SQLException {
        // Locally stored pharmacies are read first and handed to the REST client along with the
        // paging and search parameters; the client's PharmacyWrapper is returned as is.
        List<Pharmacy> pharmacies = getDbManager().queryPharmacies();
        return getBsRestClient().getPharmacies(page, pageSize, onlyOpen, lat, lon, searchText, pharmacies);
    }

    /**
     * Static cache: filled from the REST client on the first getMapPharmacies call and reused for
     * the life of the process; a null result is not kept, so the next call fetches again.
     */
    @Deprecated
    private static List<MapPharmacy> pharmacies;

    public List<MapPharmacy> getMapPharmacies() {
        if (pharmacies == null) {
            pharmacies = getBsRestClient().getMapPharmacies();
        }

        return pharmacies;
    }

    // Pills

    @Deprecated
    public MedicineDetail addMedicine(MedicineDetail detail) {
        try {
            return getDbManager().createMedicineDetail(detail);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Replaces the medicine's pill reminder with the one stored for its database id.
     */
    public void updatePillReminderForMedicine(MedicineDetail detail) {
        try {
            detail.setPillReminder(getDbManager().queryPillReminderForMedicine(detail.getDbId()));
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void updateBuyReminderForMedicine(MedicineDetail detail) {
        try {
            detail.setBuyReminder(getDbManager().queryBuyReminderForMedicine(detail.getDbId()));
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Deprecated
    public void deleteMedicine(MedicineDetail detail) {
        try {
            mDbManager.deleteMedicineDetail(detail);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Deprecated
    public void deleteMedicineGroup(MedicineGroup group) {
        try {
            mDbManager.deleteMedicineGroup(group);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    // Notifications

    @Deprecated
    public List<ReminderWeekDays> getReminderWeekDays(int reminderId) {
        try {
            return getDbManager().queryReminderWeekDaysForReminder(reminderId);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Deprecated
    public List<ReminderCalendarDays> getReminderCalendarDays(int reminderId) {
        try {
            return getDbManager().queryReminderCalendarDaysForReminder(reminderId);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Deprecated
    public ReminderInterval getReminderInterval(int reminderId) {
        try {
            return getDbManager().queryReminderIntervalForReminder(reminderId);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Deprecated
    public List<ReminderTime> getReminderTimesForReminder(int reminderId) {
        try {
            return getDbManager().queryReminderTimesForReminder(reminderId);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Saves the reminder row first, then brings its schedule data in line with its iteration.
     * WEEK_DAYS, CALENDAR_DAYS and INTERVAL each store their own schedule rows plus the times.
     * DAILY removes the additional schedule data but keeps the times, and ON_DEMAND removes both.
     * This sync runs whatever status the save returned.
     */
    public Dao.CreateOrUpdateStatus saveReminder(Reminder newReminder) {
        Dao.CreateOrUpdateStatus updateStatus;

        try {

            updateStatus = getDbManager().createOrUpdateReminder(newReminder);

            switch (newReminder.getIteration()) {
                case WEEK_DAYS:
                    getDbManager().createOrUpdateReminderWeekDaysForReminder(newReminder);
                    getDbManager().createOrUpdateReminderTimesForReminder(newReminder);
                    break;
                case CALENDAR_DAYS:
                    getDbManager().createOrUpdateReminderCalendarDaysForReminder(newReminder);
                    getDbManager().createOrUpdateReminderTimesForReminder(newReminder);
                    break;
                case INTERVAL:
                    getDbManager().createOrUpdateReminderIntervalForReminder(newReminder);
                    getDbManager().createOrUpdateReminderTimesForReminder(newReminder);
                    break;
                case ON_DEMAND:
                    getDbManager().deleteReminderAdditionalData(newReminder);
                    getDbManager().deleteReminderTimes(newReminder);
                    break;
                case DAILY:
                    getDbManager().deleteReminderAdditionalData(newReminder);
                    getDbManager().createOrUpdateReminderTimesForReminder(newReminder);
                    break;
            }

            // Alarms are touched only when the row was created or updated. A pill reminder
            // reschedules all pill alarms at once, a buy reminder schedules only its own alarm,
            // and other types schedule nothing.
            if (updateStatus.isCreated() || updateStatus.isUpdated()) {
                switch (newReminder.getType()) {
                    case REMINDER_PILL:
                        mAlarmScheduler.schedulePillReminders();
                        break;
                    case REMINDER_BUY:
                        mAlarmScheduler.scheduleBuyReminder(newReminder);
                }
            }

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

        return updateStatus;
    }

    /**
     * A null reminder is ignored. After the row is deleted, all pill alarms are rescheduled as a
     * whole, while a buy reminder has only its own alarm cancelled.
     */
    public void deleteReminder(Reminder reminder) {
        if (reminder == null) return;

        try {
            getDbManager().deleteReminder(reminder);

            switch (reminder.getType()) {
                case REMINDER_PILL:
                    mAlarmScheduler.schedulePillReminders();
                    break;
                case REMINDER_BUY:
                    mAlarmScheduler.cancelBuyReminder(reminder);
                    break;
            }

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Walks profile, then medicine groups, then medicines, and collects each medicine's pill
     * reminder, skipping medicines that have none. For example, 2 groups holding 3 medicines, one
     * without a reminder, run 1 group query, 2 medicine queries and 3 reminder queries, and return
     * 2 reminders. A null profile returns an empty list without touching the database.
     */
    public List<Reminder> getPillRemindersForProfile(Profile currentProfile, boolean withAdditionalData) throws SQLException {

        List<Reminder> reminders = new ArrayList<>();

        if (currentProfile == null) return reminders;

        List<MedicineGroup> groups = mDbManager.queryMedicineGroups(currentProfile);
        List<MedicineDetail> details;

        for (MedicineGroup group : groups) {
            details = mDbManager.queryMedicinesByGroupId(group.getId());

            for (MedicineDetail detail : details) {
                Reminder reminder = getDbManager().queryPillReminderForMedicine(detail.getDbId(), withAdditionalData);
                if (reminder != null) {
                    reminders.add(reminder);
                }
            }
        }

        return reminders;
    }


    public Dao.CreateOrUpdateStatus createOrUpdateSimpleVaccinationReminder(SimpleVaccinationReminder newReminder) throws SQLException {
        Dao.CreateOrUpdateStatus updateStatus;

        updateStatus = getDbManager().createOrUpdateSimpleVaccinationReminder(newReminder);

        // The vaccination alarm is scheduled only when the save reports a created or updated row.
        if (updateStatus.isCreated() || updateStatus.isUpdated()) {
            mAlarmScheduler.scheduleVaccination(newReminder);
        }

        return updateStatus;
    }

    // News

    public List<News> getNews() {
        return getApoRestClient().getNews();
    }

    /**
     * Each item whose id queryNews does not find is inserted and counted; items already stored are
     * neither counted nor written again.
     */
    public int getUpdatedNewsCountAndUpdateDatabase(List<News> newsList) {
        try {
            int updatedNewsCount = 0;

            for (News news : newsList) {
                if (mDbManager.queryNews(news.getId()) == null) {
                    updatedNewsCount++;
                    mDbManager.createNews(news);
                }
            }

            return updatedNewsCount;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private ApoNewsRESTClient getApoRestClient() {
        return mApoRestClient;
    }

    // Medication Intakes

    public List<MedicationIntake> getAllMedicationIntakes() {

        // This empty list is the fallback. On SQLException the error is logged and the caller gets
        // an empty list, which looks the same as having no intakes.
        List<MedicationIntake> result = new ArrayList<>();

        try {
            result = mDbManager.getAllMedicationIntakes();
        } catch (SQLException e) {
            Timber.tag(LOG_TAG).e(e, "Error while loading medication intakes");
        }

        return result;
    }

    public List<MedicationIntake> getMedicationIntakesForDate(Date date) {

        // Same log-and-return-empty fallback as getAllMedicationIntakes.
        List<MedicationIntake> result = new ArrayList<>();

        try {
            result = mDbManager.getMedicationIntakesForDate(date);
        } catch (SQLException e) {
            Timber.tag(LOG_TAG).e(e, "Error while loading medication intakes for date");
        }

        return result;
    }

    public List<MedicationIntake> getMedicationIntakesBetweenDates(Date dateStart, Date dateEnd) {

        // Same log-and-return-empty fallback as getAllMedicationIntakes.
        List<MedicationIntake> result = new ArrayList<>();

        try {
            result = mDbManager.getMedicationIntakesBetweenDates(dateStart, dateEnd);
        } catch (SQLException e) {
            Timber.tag(LOG_TAG).e(e, "Error while loading medication intakes between dates");
        }

        return result;
    }


    /**
     * Unlike the intake reads above, writes and deletes pass SQLException on to the caller.
     */
    public Dao.CreateOrUpdateStatus createOrUpdate(MedicationIntake intake) throws SQLException {
        return mDbManager.createOrUpdate(intake);
    }

    public boolean deleteIntake(MedicationIntake intake) throws SQLException {
        return mDbManager.deleteMedicationIntake(intake);
    }
}
