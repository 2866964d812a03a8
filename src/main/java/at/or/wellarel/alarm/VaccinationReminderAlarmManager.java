package at.or.wellarel.alarm;

import android.content.Context;

import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.SimpleVaccinationReminder;
import at.or.wellarel.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDateTime;

public class VaccinationReminderAlarmManager {

    DatabaseManager mDatabaseManager;

    Context mApplicationContext;

    protected void initDatabase() {
        mDatabaseManager = DatabaseManager.getInstance(mApplicationContext);
    }

    /**
     * Returns a list with one AlarmInfo per vaccination reminder still ahead of now; it may
     * be empty. Returns null when the query returns null or throws SQLException.
     */
    public List<AlarmInfo> getNextAlarmInfos(Profile profile, LocalDateTime now){
        try {
            List<SimpleVaccinationReminder> vaccinationReminders = mDatabaseManager.querySimpleVaccinationReminders(profile);
            if(vaccinationReminders == null){
                return null;
            }
            List<AlarmInfo> alarmInfos = new ArrayList<>();
            for(SimpleVaccinationReminder v: vaccinationReminders){
                AlarmInfo nextAlarmInfo = getNextAlarmInfo(v, now);
                if(nextAlarmInfo != null){
                    alarmInfos.add(nextAlarmInfo);
                }
            }
            return alarmInfos;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only times strictly after now count, so a reminder exactly at now is treated as
     * past. The reminder id is passed as the code and the reminder itself as the payload.
     */
    public AlarmInfo getNextAlarmInfo(SimpleVaccinationReminder vaccinationReminder, LocalDateTime now){
        LocalDateTime reminderTime = new LocalDateTime(vaccinationReminder.getTime());
        if(reminderTime.isAfter(now)){
            return new AlarmInfo(vaccinationReminder.getProfile().getId(), AlarmScheduler.AlarmType.REMINDER_VACCINATION, vaccinationReminder.getId(), reminderTime.toDate().getTime(), vaccinationReminder);
        }else{
            Log.d("Vaccination reminder is in the past");
            return null;
        }
    }
}
