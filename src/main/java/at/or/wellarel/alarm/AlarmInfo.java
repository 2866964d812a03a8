/*
 * Holds one alarm's settings, set only by the constructor: the owning profile id, the alarm type,
 * and the request code that identifies its pending intent. It also holds the trigger time in
 * wall-clock epoch milliseconds and an optional Serializable payload. AlarmScheduler builds
 * broadcasts from these values and cancels alarms by building matching instances.
 */
package at.or.wellarel.alarm;

import java.io.Serializable;

public class AlarmInfo {

    private int mProfileId;
    private AlarmScheduler.AlarmType mType;
    private long mTimeInMillis;
    private int mRequestCode;
    private Serializable mData;

    /**
     * Note the argument order: requestCode comes before timeInMillis.
     */
    public AlarmInfo(int profileId,
                     AlarmScheduler.AlarmType type,
                     int requestCode,
                     long timeInMillis,
                     Serializable data) {
        mProfileId = profileId;
        mType = type;
        mRequestCode = requestCode;
        mTimeInMillis = timeInMillis;
        mData = data;
    }

    public int getProfileId() {
        return mProfileId;
    }

    public AlarmScheduler.AlarmType getType() {
        return mType;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public Serializable getData() {
        return mData;
    }

    public long getTimeInMillis() {
        return mTimeInMillis;
    }
}
