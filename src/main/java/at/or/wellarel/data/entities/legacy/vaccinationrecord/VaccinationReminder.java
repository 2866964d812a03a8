/*
 * Legacy ORMLite-mapped reminder that stores only a link to one Vaccination and derives its name,
 * disease group and vaccination record through that link. Each getter walks from vaccination to
 * its vaccine and returns null as soon as a link is missing, so a reminder without a loaded
 * vaccination or vaccine yields null instead of throwing.
 */
package at.or.wellarel.data.entities.legacy.vaccinationrecord;

import at.or.wellarel.data.entities.BaseVaccinationReminder;
import at.or.wellarel.data.entities.DiseaseGroup;
import at.or.wellarel.data.entities.Vaccination;
import at.or.wellarel.data.entities.Vaccine;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@Deprecated
@DatabaseTable(tableName = VaccinationReminder.TABLE_NAME)
public class VaccinationReminder extends BaseVaccinationReminder {

    public static final String TABLE_NAME = "vaccinationReminder";
    public static final String CN_VACCINATION = "vaccination_id";

    private static final long serialVersionUID = 1L;

    /**
     * Required column; foreignAutoRefresh loads the Vaccination whenever a reminder is queried,
     * and maxForeignAutoRefreshLevel 3 limits how many chained foreign objects get loaded along
     * with it.
     */
    @DatabaseField(columnName = CN_VACCINATION, foreign = true, foreignAutoRefresh = true, canBeNull = false, maxForeignAutoRefreshLevel = 3)
    private Vaccination vaccination;

    /**
     * No-argument constructor that ORMLite needs to build reminders read from the table.
     */
    protected VaccinationReminder() {
    }

    public VaccinationReminder(Date reminderDate) {
        super(reminderDate);
    }

    @Override
    public String getName() {
        if (vaccination == null || vaccination.getVaccine() == null) {
            return null;
        }
        return vaccination.getVaccine().getName();
    }

    @Override
    public DiseaseGroup getDiseaseGroup() {
        if (vaccination != null) {
            Vaccine vaccine = vaccination.getVaccine();
            if (vaccine != null) {
                return vaccine.getDiseaseGroup();
            }
        }
        return null;
    }

    @Override
    public VaccinationRecord getVaccinationRecord() {
        if (vaccination != null) {
            return vaccination.getVaccinationRecord();
        }
        return null;
    }

    public Vaccination getVaccination() {
        return vaccination;
    }

    public void setVaccination(Vaccination vaccination) {
        this.vaccination = vaccination;
    }
}
