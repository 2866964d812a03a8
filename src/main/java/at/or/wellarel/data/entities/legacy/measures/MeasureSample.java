package at.or.wellarel.data.entities.legacy.measures;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * Legacy sample in the "samples" table: one value of a channel at a date. The date and channel are
 * required, while the numeric and text values may both be null.
 */
@Deprecated
@DatabaseTable(tableName = "samples")
public class MeasureSample implements Serializable {

    /**
     * Changing this value stops previously serialized instances from being deserialized.
     */
    private static final long serialVersionUID = -8374353695418328985L;

    /**
     * These names are used in the field annotations below, so renaming one renames a database
     * column.
     */
    public static final String COLUMN_NAME_ID = "id";

    public static final String COLUMN_NAME_VALUE = "value";

    public static final String COLUMN_NAME_STRING_VALUE = "string_value";

    public static final String COLUMN_NAME_CHANNEL_ID = "channel_id";

    public static final String COLUMN_NAME_DATE = "date";

    /**
     * Sample ID of this sample. This is automatically generated
     * when the sample is added to the database.
     */
    @DatabaseField(columnName = COLUMN_NAME_ID, generatedId = true)
    private int id;

    /**
     * Date at which this sample was recorded.
     */
    @DatabaseField(columnName = COLUMN_NAME_DATE, canBeNull = false, index = true)
    private Date mDate;

    /**
     * Value of the entry
     */
    @DatabaseField(columnName = COLUMN_NAME_VALUE, canBeNull = true)
    private Double mValue;

    /**
     * Value of the entry (used for text and comments in the measures)
     */
    @DatabaseField(columnName = COLUMN_NAME_STRING_VALUE, canBeNull = true)
    private String mStringValue;

    /**
     * Channel that this sample belongs to.
     */
    @DatabaseField(columnName = COLUMN_NAME_CHANNEL_ID, canBeNull = false, index =
            true)
    private int mChannelId;

    /**
     * Default Constructor for ORMLite
     */
    protected MeasureSample() {
    }

    /**
     * The id stays 0 until ORMLite generates it on insert. The date must be non-null for the row
     * to be stored.
     */
    public MeasureSample(Date date, Double value, String stringValue, int channelId) {
        mDate = date;
        mValue = value;
        mChannelId = channelId;
        mStringValue = stringValue;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        this.mDate = date;
    }

    public Double getValue() {
        return mValue;
    }

    public void setValue(Double value) {
        this.mValue = value;
    }

    public String getStringValue() {
        return mStringValue;
    }

    public void setStringValue(String stringValue) {
        this.mStringValue = stringValue;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public void setChannelId(int channelId) {
        this.mChannelId = channelId;
    }

}
