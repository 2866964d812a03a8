/*
 * Reduces all pill reminders of a profile to a single alarm at the earliest upcoming taking time.
 * Each reminder supplies its next taking after now. The list is then sorted and cut down to the
 * entries that share the first entry's time, and their count goes into the notification info.
 * Unlike buy alarms, every pill alarm uses the fixed REQUEST_CODE as its code rather than a
 * reminder id.
 */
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
     * Used as the code of every pill alarm, whichever reminders it covers.
     */
    public static final int REQUEST_CODE = 1;

    DatabaseManager mDatabaseManager;

    Context mApplicationContext;

    protected void initDatabase() {
        mDatabaseManager = DatabaseManager.getInstance(mApplicationContext);
    }

    public AlarmInfo getNextAlarmInfo(Profile profile, LocalDateTime now){

        List<Reminder> pillReminders = null;
        try {
            pillReminders = mDatabaseManager.queryPillRemindersForProfile(profile);

        } catch (SQLException e) {
            // A failed query is only logged; pillReminders stays null, so the check below returns
            // null.
            Log.e(e);
        }
        if(pillReminders == null){
            return null;
        }
        List<TakingInformation> nextTakings = getNextTakingInformations(pillReminders, now);
        // No reminder has a next taking, so there is nothing to schedule.
        if(nextTakings.isEmpty()){
            return null;
        }
        Date firstTakingDate = nextTakings.get(0).getDate();
        NotificationPillReminderInfo pillReminderInfo = new NotificationPillReminderInfo(profile, firstTakingDate, nextTakings.size());
        return new AlarmInfo(profile.getId(), AlarmScheduler.AlarmType.REMINDER_MEDICINE_PILL, REQUEST_CODE, firstTakingDate.getTime(), pillReminderInfo);
    }

    private List<TakingInformation> getNextTakingInformations(List<Reminder> reminders, LocalDateTime now){
        return getFirstTakingInformations(getNextTakingInformationFromAllReminders(reminders, now));
    }

    private List<TakingInformation> getNextTakingInformationFromAllReminders(List<Reminder> reminders, LocalDateTime now){
        List<TakingInformation> nextTakings = new ArrayList<TakingInformation>();
        for(Reminder reminder : reminders){
            TakingInformation nextTakingInformation = reminder.getNextTakingInformation(now.toDate(), true);
            if(nextTakingInformation != null){
                nextTakings.add(nextTakingInformation);
            }
        }
        return nextTakings;
    }

    /**
     * Example: if sorting leaves takings at 08:00 (A), 08:00 (B) and 12:00 (C), the result is [A,
     * B], so the alarm fires at 08:00 with a count of 2. An empty input gives an empty list.
     */
    private List<TakingInformation> getFirstTakingInformations(List<TakingInformation> takingInformations){
        // Sorts the given list in place; the only caller passes the fresh list built by
        // getNextTakingInformationFromAllReminders.
        Collections.sort(takingInformations);
        List<TakingInformation> sameTimeTakings = new ArrayList<TakingInformation>();
        Date firstDate = null;
        // Keeps the first entry and each later one whose date matches it per DateUtil.timeEquals,
        // stopping at the first mismatch.
        for(TakingInformation takingInformation : takingInformations){
            if(firstDate == null){
                sameTimeTakings.add(takingInformation);
                firstDate = takingInformation.getDate();
            }else{
                if(DateUtil.timeEquals(firstDate, takingInformation.getDate())){
                    sameTimeTakings.add(takingInformation);
                }else{
                    break;
                }
            }
        }
        Log.d("##### RELEVANT MEDIS ####");
        for(TakingInformation t: sameTimeTakings){

            Log.d(t.getMedicine().getName() + " --> " + t.getDate().toString());
        }
        Log.d("#########");
        return sameTimeTakings;
    }
}
