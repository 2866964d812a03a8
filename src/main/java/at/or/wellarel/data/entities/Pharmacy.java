/*
 * Holds one pharmacy record that Jackson fills from JSON, OrmLite stores in the "pharmacy" table
 * keyed by id, and Android passes between components as a Parcelable. The parcel carries no field
 * names, so writeToParcel and readFromParcel must keep the same order and types, field by field.
 * Null numbers are written as 0 on the way out; only the coordinates turn 0 back into null on the
 * way in.
 */
package at.or.wellarel.data.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

/**
 * Unknown JSON keys are skipped, so extra fields in a response do not make deserialization throw.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = Pharmacy.TABLE_NAME)
public class Pharmacy implements Parcelable {

    public static final String TABLE_NAME = "pharmacy";
    public static final String CN_ID = "id";

    /**
     * Android calls this to rebuild instances and arrays when the parcel is unpacked; each rebuild
     * goes through the Parcel constructor.
     */
    public static final Creator<Pharmacy> CREATOR = new Creator<Pharmacy>() {
        public Pharmacy createFromParcel(Parcel in) {
            return new Pharmacy(in);
        }

        public Pharmacy[] newArray(int size) {
            return new Pharmacy[size];
        }
    };

    /**
     * Constants travel through the parcel by ordinal, so inserting or reordering them changes what
     * an already written value reads back as.
     */
    public enum OpenState {
        CLOSED,
        OPEN,
        STAND_BY,
        CALL,
        OPENING_SOON,
        CLOSING_SOON
    }

    /**
     * Only this field has a column mapping here, and it is the primary key.
     */
    @DatabaseField(id = true, columnName = CN_ID)
    @JsonProperty("id")
    private String id;

    @JsonProperty("open")
    private OpenState open;

    @JsonProperty("name")
    private String name;

    @JsonProperty("street")
    private String street;

    @JsonProperty("city")
    private String city;

    @JsonProperty("zip")
    private String zip;

    @JsonProperty("hasOxygen")
    private boolean hasOxygen;

    @JsonProperty("distance")
    private String distance;

    @JsonProperty("openChangeTime")
    private Integer openChangeTime;

    @JsonProperty("phone")
    private String phone;

    @JsonProperty("url")
    private String url;

    @JsonProperty("email")
    private String email;

    @JsonProperty("lat")
    private Float lat;

    @JsonProperty("lon")
    private Float lon;

    @JsonProperty("openingHours")
    private ArrayList<OpeningHour> openingHours;


    //============================================================
    // Getters and setters
    //============================================================

    public String getId() {
        return id;
    }

    public OpenState getOpen() {
        return open;
    }

    public String getName() {
        return name;
    }

    public String getStreet() {
        return street;
    }

    public String getDistance() {
        return distance;
    }

    public String getZip() {
        return zip;
    }

    public String getCity() {
        return city;
    }

    public Integer getOpenChangeTime() {
        return openChangeTime;
    }

    public String getPhone() {
        return phone;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEmail() {
        return email;
    }

    public Float getLat() {
        return lat;
    }

    public Float getLon() {
        return lon;
    }

    public ArrayList<OpeningHour> getOpeningHours() {
        return openingHours;
    }

    //============================================================
    // write to parcel | read from parcel
    //============================================================

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // Open must be non-null here, or ordinal() throws a NullPointerException.
        dest.writeInt(open.ordinal());
        dest.writeString(name);
        dest.writeString(street);
        dest.writeString(city);
        dest.writeString(zip);
        dest.writeString(distance);
        dest.writeByte((byte) (hasOxygen ? 1 : 0));
        // A null is written as 0 and is read back as 0, not null.
        dest.writeInt(openChangeTime == null ? 0 : openChangeTime);
        dest.writeString(phone);
        dest.writeString(url);
        dest.writeString(email);
        // A missing coordinate is written as 0, so a real coordinate of exactly 0 also comes back
        // as null.
        dest.writeFloat(lat == null ? 0 : lat);
        dest.writeFloat(lon == null ? 0 : lon);
        // The list is read back with OpeningHour.CREATOR, so its parcel layout must match that
        // creator.
        dest.writeTypedList(openingHours);
    }

    /**
     * Jackson and OrmLite need a no-argument constructor to create instances before filling
     * fields.
     */
    public Pharmacy() {
    }

    public Pharmacy(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        id = in.readString();
        // The written ordinal indexes values(), e.g. 2 gives STAND_BY; an out-of-range number
        // throws ArrayIndexOutOfBoundsException.
        open = OpenState.values()[in.readInt()];
        name = in.readString();
        street = in.readString();
        city = in.readString();
        zip = in.readString();
        distance = in.readString();
        // Only the byte 1 gives true; any other byte gives false.
        hasOxygen = in.readByte() == 1;
        openChangeTime = in.readInt();
        phone = in.readString();
        url = in.readString();
        email = in.readString();
        // 0 was written for a missing coordinate
        Float lat = in.readFloat();
        this.lat = lat == 0f ? null : lat;
        Float lon = in.readFloat();
        this.lon = lon == 0f ? null : lon;
        openingHours = in.createTypedArrayList(OpeningHour.CREATOR);
    }
}
