package at.or.wellarel.alarm;

import android.content.Context;

import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.Reminder;
import at.or.wellarel.data.entities.TakingInformation;
import at.or.wellarel.notification.NotificationPillReminderInfo;
import at.or.wellarel.util.DateUtil;
import at.or.wellarel.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDateTime;

public class PillReminderAlarmManager {

    /**
     * One fixed code for every pill alarm, unlike buy and vaccination alarms, which use the
     * reminder id.
     */
    public static final int REQUEST_CODE = 1;

    DatabaseManager mDatabaseManager;

    Context mApplicationContext;

    protected void initDatabase() {
        mDatabaseManager = DatabaseManager.getInstance(mApplicationContext);
    }

    /**
     * Merges all pill reminders of the profile into one AlarmInfo for the earliest next taking
     * time. The notification carries that time and the number of takings due then. Returns null
     * when the query fails (logged) or yields null, or when no reminder has a next taking.
     */
    public AlarmInfo getNextAlarmInfo(Profile profile, LocalDateTime calendar){

        List<Reminder> pillReminders = null;
        try {
            pillReminders = mDatabaseManager.queryPillRemindersForProfile(profile);

        } catch (SQLException e) {
            Log.e(e);
        }
        if(pillReminders == null){
            return null;
        }
        List<TakingInformation> takeInformations = getNextTakingInformations(pillReminders, calendar);
        if(takeInformations.isEmpty()){
            return null;
        }
        Date firstTakingDate = takeInformations.get(0).getDate();
        NotificationPillReminderInfo pillReminderInfo = new NotificationPillReminderInfo(profile, firstTakingDate, takeInformations.size());
        return new AlarmInfo(profile.getId(), AlarmScheduler.AlarmType.REMINDER_MEDICINE_PILL, REQUEST_CODE, firstTakingDate.getTime(), pillReminderInfo);
    }

    private List<TakingInformation> getNextTakingInformations(List<Reminder> reminders, LocalDateTime calendar){
        return getFirstTakingInformations(getNextTakingInformationFromAllReminders(reminders, calendar));
    }

    /**
     * Reminders with no next taking are skipped, so the result may be empty.
     */
    private List<TakingInformation> getNextTakingInformationFromAllReminders(List<Reminder> reminders, LocalDateTime calendar){
        List<TakingInformation> takeInformations = new ArrayList<TakingInformation>();
        for(Reminder reminder : reminders){
            TakingInformation nextTakingInformation = reminder.getNextTakingInformation(calendar.toDate(), true);
            if(nextTakingInformation != null){
                takeInformations.add(nextTakingInformation);
            }
        }
        return takeInformations;
    }

    /**
     * Sorts the given list in place. The loop relies on the sort putting the earliest time first.
     * It keeps the first entry plus every following one whose time equals it by
     * DateUtil.timeEquals. Example: times 08:00, 08:00, 12:00 give two entries. An empty input
     * gives an empty list.
     */
    private List<TakingInformation> getFirstTakingInformations(List<TakingInformation> takingInformations){
        Collections.sort(takingInformations);
        List<TakingInformation> takeInformations = new ArrayList<TakingInformation>();
        Date firstDate = null;
        for(TakingInformation takingInformation : takingInformations){
            if(firstDate == null){
                takeInformations.add(takingInformation);
                firstDate = takingInformation.getDate();
            }else{
                if(DateUtil.timeEquals(firstDate, takingInformation.getDate())){
                    takeInformations.add(takingInformation);
                }else{
                    // Stopping here is only correct because sorting makes equal times adjacent.
                    break;
                }
            }
        }
        // Debug output only; it does not affect the result.
        Log.d("##### RELEVANT MEDIS ####");
        for(TakingInformation t: takeInformations){

            Log.d(t.getMedicine().getName() + " --> " + t.getDate().toString());
        }
        Log.d("#########");
        return takeInformations;
    }
}
