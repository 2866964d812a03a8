/*
 * Serializable carrier for a resupply reminder, pairing the profile with the medicine it concerns
 * and a reminder id.
 */
package at.or.wellarel.notification;

import at.or.wellarel.data.entities.MedicineDetail;
import at.or.wellarel.data.entities.Profile;

import java.io.Serializable;

public class NotificationBuyReminderInfo implements Serializable {

    private Profile mProfile;
    private at.or.wellarel.data.entities.MedicineDetail mMedicineDetail;
    /**
     * Hashing ignores this id: the class keeps Object's hashCode, which the notification code uses
     * as the notification id.
     */
    private int mReminderId;

    public NotificationBuyReminderInfo(Profile profile, MedicineDetail medicineDetail, int reminderId) {
        mProfile = profile;
        mMedicineDetail = medicineDetail;
        mReminderId = reminderId;
    }

    public Profile getProfile() {
        return mProfile;
    }

    public at.or.wellarel.data.entities.MedicineDetail getMedicineDetail() {
        return mMedicineDetail;
    }

    public int getReminderId() {
        return mReminderId;
    }
}
