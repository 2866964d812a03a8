/*
 * Serializable carrier for a medication-intake reminder: profile, due time, and the count that
 * selects singular or plural text.
 */
package at.or.wellarel.notification;

import at.or.wellarel.data.entities.Profile;

import java.io.Serializable;
import java.util.Date;

public class NotificationPillReminderInfo implements Serializable {

    private Profile mProfile;
    private Date mDate;
    private int mMedicineCount;

    public NotificationPillReminderInfo(Profile profile, Date date, int medicineCount) {

        mProfile = profile;
        mDate = date;
        mMedicineCount = medicineCount;
    }

    public Date getDate() {
        return mDate;
    }

    public Profile getProfile() { return mProfile; }

    public int getMedicineCount() {
        return mMedicineCount;
    }
}
