/*
 * Collects, for one date, the taking information of a list of reminders in sorted order. The
 * static factory asks each reminder for its entries on that date and adds them, and every add
 * re-sorts the whole list by TakingInformation's natural order.
 */
package at.or.wellarel.data.entities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MedicationOverviewDay {

	private Date mDate;
    private List<TakingInformation> mTakingInformations;

	public MedicationOverviewDay(Date date) {
		mDate = date;
        mTakingInformations = new ArrayList<TakingInformation>();
	}

    public void addTakingInformations(List<TakingInformation> takingInformations) {
        mTakingInformations.addAll(takingInformations);
        Collections.sort(mTakingInformations);
    }
	
	public Date getDate() {
		return mDate;
	}

    public List<TakingInformation> getTakingInformations() {
        return mTakingInformations;
    }

    public static MedicationOverviewDay getMedicationOverviewDayForDate(Date date, List<Reminder> reminders) {
        MedicationOverviewDay day = new MedicationOverviewDay(date);
        for (Reminder reminder : reminders) {
            // Null entries in the reminder list are skipped; a null list itself throws
            // NullPointerException.
            if (reminder != null) {
                day.addTakingInformations(reminder.getTakingInformationForDate(date, false));
            }
        }
        return day;
    }
	
}
