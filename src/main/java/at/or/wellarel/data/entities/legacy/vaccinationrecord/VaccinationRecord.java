/*
 * Maps the old per-person vaccination table to objects with only a no-argument constructor and
 * getters. Rows can therefore be loaded through the ORM, but not built or changed through this
 * class.
 */
package at.or.wellarel.data.entities.legacy.vaccinationrecord;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * Vaccination record of one person, from before profiles existed. The v8 upgrade turns each
 * record into a profile.
 */
@Deprecated
@DatabaseTable(tableName = VaccinationRecord.TABLE_NAME)
public class VaccinationRecord implements Serializable {

    /**
     * A fixed serial version keeps serialized instances compatible as long as the fields stay the
     * same.
     */
    private static final long serialVersionUID = 1L;

    public static final String TABLE_NAME = "vaccinationRecord";

    public static final String CN_ID = "id";
    public static final String CN_NAME = "name";
    public static final String CN_DATE_OF_BIRTH = "dateOfBirth";

    /**
     * Uses Integer rather than int, so the id stays null until the database assigns one.
     */
    @DatabaseField(generatedId = true, columnName = CN_ID)
    private Integer id;

    @DatabaseField(columnName = CN_NAME)
    private String name;

    @DatabaseField(columnName = CN_DATE_OF_BIRTH)
    private Date dateOfBirth;

    // Required empty constructor
    protected VaccinationRecord() {
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Date getDateOfBirth() {
        return dateOfBirth;
    }
}
