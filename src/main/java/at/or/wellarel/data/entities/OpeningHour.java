/*
 * Holds one row of opening text read by Jackson through the public no-argument constructor, and
 * crosses Parcels through CREATOR, which calls the private Parcel constructor. Writing and reading
 * must use the same field order.
 */
package at.or.wellarel.data.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One row of a pharmacy's opening times, as display text. Parcelled as part of its pharmacy.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OpeningHour implements Parcelable {

    /**
     * Every instance read back from a Parcel goes through the private constructor below.
     */
    public static final Creator<OpeningHour> CREATOR = new Creator<OpeningHour>() {
        public OpeningHour createFromParcel(Parcel in) {
            return new OpeningHour(in);
        }

        public OpeningHour[] newArray(int size) {
            return new OpeningHour[size];
        }
    };

    @JsonProperty("day")
    private String day;

    @JsonProperty("openingHour")
    private String openingHour;

    @JsonProperty("currentWeekday")
    private boolean currentWeekday;

    public String getDay() {
        return day;
    }

    public String getOpeningHour() {
        return openingHour;
    }

    public boolean isCurrentWeekday() {
        return currentWeekday;
    }

    @Override
    public int describeContents() {
        // Zero because only strings and a byte are written, never file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order day, openingHour, flag byte must match the reads in the Parcel constructor, or
        // values land in the wrong fields.
        dest.writeString(day);
        dest.writeString(openingHour);
        // A boolean goes out as 1 or 0; reading treats only 1 as true.
        dest.writeByte((byte) (currentWeekday ? 1 : 0));
    }

    /**
     * No-argument constructor used by Jackson.
     */
    public OpeningHour() {
    }

    private OpeningHour(Parcel in) {
        day = in.readString();
        openingHour = in.readString();
        currentWeekday = in.readByte() == 1;
    }
}
