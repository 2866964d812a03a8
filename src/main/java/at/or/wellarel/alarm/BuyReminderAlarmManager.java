/*
 * Turns a profile's buy reminders into alarm descriptions. getNextAlarmInfos loads the reminders
 * from the database and calls getNextAlarmInfo on each, which asks the reminder for its next buy
 * date after now. Only reminders that have such a date are kept. initDatabase has to run, with
 * mApplicationContext already set, before any query; until then the database field is null.
 */
package at.or.wellarel.alarm;

import android.content.Context;

import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.Reminder;
import at.or.wellarel.data.entities.TakingInformation;
import at.or.wellarel.notification.NotificationBuyReminderInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDateTime;

public class BuyReminderAlarmManager {

    DatabaseManager mDatabaseManager;

    Context mApplicationContext;

    protected void initDatabase() {
        mDatabaseManager = DatabaseManager.getInstance(mApplicationContext);
    }

    /**
     * Returns null if the query returns null or throws SQLException, and an empty list when no
     * reminder has a next date.
     */
    public List<AlarmInfo> getNextAlarmInfos(Profile profile, LocalDateTime now){
        try {
            List<Reminder> reminders = mDatabaseManager.queryBuyRemindersForProfile(profile);
            if(reminders == null){
                return null;
            }
            List<AlarmInfo> alarmInfos = new ArrayList<>();
            for(Reminder r : reminders){
                AlarmInfo nextAlarmInfo = getNextAlarmInfo(r, now);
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

    public AlarmInfo getNextAlarmInfo(Reminder r, LocalDateTime now){
        // The profile comes from the reminder's medicine group rather than from the caller, and
        // the reminder id becomes the alarm's code.
        Profile profile = r.getMedicine().getMedicineGroup().getProfile();
        NotificationBuyReminderInfo buyReminderInfo = new NotificationBuyReminderInfo(profile, r.getMedicine(), r.getId());
        TakingInformation information = r.getNextTakingInformationForBuyReminder(now.toDate(), true);
        if(information != null) {
            return new AlarmInfo(profile.getId(), AlarmScheduler.AlarmType.REMINDER_MEDICINE_BUY, r.getId(), information.getDate().getTime(), buyReminderInfo);
        }else{
            return null;
        }
    }
}
