/*
 * Drives the vaccination record's reminders screens under Robolectric, one user step at a time,
 * through the VaccinationSupport helpers. Each test then checks three places: the texts the record
 * screen shows, the reminder rows stored for the profile, and the alarms scheduled with the
 * AlarmManager shadow. A screen that a tap opens is caught with next right after the tap, filled
 * in, and closed with returnResult, which hands its result back to the screen that opened it. The
 * tests cover creating, editing and deleting a reminder, taking the disease group from a
 * vaccination, a failed validation, and a date in the past.
 */
package at.or.wellarel.vaccination;

import static at.or.wellarel.vaccination.VaccinationSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import at.or.wellarel.AppRun;
import at.or.wellarel.R;
import at.or.wellarel.alarm.AlarmScheduler;
import at.or.wellarel.data.entities.SimpleVaccinationReminder;
import at.or.wellarel.gui.vaccinationrecord.diseases.DiseaseGroupsActivity_;
import at.or.wellarel.gui.vaccinationrecord.reminders.detail.VaccinationReminderActivity_;
import at.or.wellarel.gui.vaccinationrecord.vaccinations.VaccinationsActivity_;
import at.or.wellarel.gui.vaccinationrecord.vaccinations.detail.VaccinationActivity_;

/** Vaccination reminders (the record's reminders tab) and their alarms. */
@RunWith(RobolectricTestRunner.class)
public class VaccinationReminderTest {

    @Before
    public void freshApp() throws Exception {
        // Each test counts rows and alarms as absolute numbers, such as exactly one alarm, so each
        // one relies on this reset running first.
        AppRun.reset();
    }

    /** The reminders tab's add item, then the reminder's "vaccination" field and the choice. */
    private static Opened<VaccinationReminderActivity_> newReminder(FragmentActivity main, int choice) {
        // Switches the record screen to its reminders tab. The idle lets the tab finish switching,
        // because menu asserts that the add item is visible.
        main.findViewById(R.id.menu_vaccination_record_reminders).performClick();
        AppRun.idle();
        menu(main, R.id.menu_vaccinationreminders_add);
        // next reads the intent that main started last, so it has to follow the tap on the add
        // item directly.
        Opened<VaccinationReminderActivity_> reminder = next(main, VaccinationReminderActivity_.class);
        reminder.activity.findViewById(R.id.fragment_vaccinationreminder_vaccination_container).performClick();
        // The field opens a list dialog, and choose reads the latest dialog, so the dialog has to
        // be shown before choose runs.
        AppRun.idle();
        // choice is a string resource, and its text must equal one entry of the dialog, otherwise
        // choose fails the test.
        choose(main.getString(choice));
        return reminder;
    }

    private static Opened<VaccinationReminderActivity_> newReminderFor(FragmentActivity main, String diseaseGroup, LocalDate day) throws Exception {
        Opened<VaccinationReminderActivity_> reminder = newReminder(main, R.string.vaccinationreminder_dialog_new_vaccination);
        Opened<DiseaseGroupsActivity_> groups = next(reminder.activity, DiseaseGroupsActivity_.class);
        // The group list can fill in the background, so the click waits until the group's name is
        // shown.
        AppRun.waitFor(() -> shows(groups.activity, diseaseGroup));
        click(groups.activity, diseaseGroup);
        // Delivers the picked group to the reminder screen before its date is set.
        groups.returnResult();
        pickDate(reminder.activity, R.id.fragment_vaccinationreminder_date_fragment, day);
        return reminder;
    }

    private static FragmentActivity record() throws Exception {
        // Uses the same adult birth date as recordWith.
        completeProfile(new LocalDate(1980, 5, 4));
        return openFromSideMenu(R.string.sidemenu_item_vaccinations);
    }

    /**
     * LocalDate.toDateTime uses the JVM's default time zone, so the expected millis are 08:00 on
     * that day in the zone the tests run in.
     */
    private static long eightOClock(LocalDate day) {
        return day.toDateTime(new LocalTime(8, 0)).getMillis();
    }

    @Test
    public void reminderForADiseaseGroupIsListedAlarmedEditedAndDeleted() throws Exception {
        FragmentActivity main = record();
        // Three months ahead keeps the reminder in the future, so it gets an alarm, unlike the one
        // dated yesterday in the last test.
        LocalDate day = LocalDate.now().plusMonths(3);
        Opened<VaccinationReminderActivity_> create = newReminderFor(main, "FSME", day);
        menu(create.activity, R.id.menu_vaccinationrecord_save);
        create.returnResult();
        assertTrue(shows(main, "FSME"));
        assertTrue(shows(main, day.toString("dd.MM.yyyy")));
        // Read here because the stored id is compared with the alarm's request code below.
        List<SimpleVaccinationReminder> stored = db().querySimpleVaccinationReminders(profile());
        assertEquals(1, alarms().size());
        assertEquals(eightOClock(day), alarms().get(0).getTriggerAtMs());
        // The alarm's saved intent carries the alarm type's name as its MIME type.
        assertEquals(AlarmScheduler.AlarmType.REMINDER_VACCINATION.toString(), shadowOf(alarms().get(0).operation).getSavedIntent().getType());
        // The request code is the reminder's database id. After the edit below the count stays at
        // one, so the rescheduled alarm replaces this one.
        assertEquals(stored.get(0).getId().intValue(), shadowOf(alarms().get(0).operation).getRequestCode());

        click(main, "FSME");
        Opened<VaccinationReminderActivity_> edit = next(main, VaccinationReminderActivity_.class);
        LocalDate later = day.plusYears(1);
        pickDate(edit.activity, R.id.fragment_vaccinationreminder_date_fragment, later);
        // Leaves with back instead of the save item, yet the checks below still expect the new
        // date to be listed and rescheduled.
        edit.activity.onBackPressed();
        AppRun.idle();
        edit.returnResult();
        assertTrue(shows(main, later.toString("dd.MM.yyyy")));
        assertEquals(1, alarms().size());
        assertEquals(eightOClock(later), alarms().get(0).getTriggerAtMs());

        click(main, "FSME");
        Opened<VaccinationReminderActivity_> delete = next(main, VaccinationReminderActivity_.class);
        menu(delete.activity, R.id.menu_vaccinationrecord_delete);
        // The delete item asks first, and confirm presses the dialog's positive button.
        AppRun.confirm();
        delete.returnResult();
        // After deleting, the success text shows and the row is gone from the list, the database
        // and the alarms.
        assertTrue(shows(main, main.getString(R.string.vaccinationreminders_delete_success)));
        assertFalse(shows(main, "FSME"));
        assertTrue(db().querySimpleVaccinationReminders(profile()).isEmpty());
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void reminderFromAVaccinationTakesItsDiseaseGroup() throws Exception {
        FragmentActivity main = recordWith("Influvera Tetra", new LocalDate(2023, 10, 12));
        Opened<VaccinationReminderActivity_> reminder = newReminder(main, R.string.vaccinationreminder_dialog_existing_vaccination);
        Opened<VaccinationsActivity_> vaccinations = next(reminder.activity, VaccinationsActivity_.class);
        // Rows are labelled through that format string, so the date text must match the date that
        // recordWith stored.
        click(vaccinations.activity, main.getString(R.string.vaccinations_date_and_vaccine, "12.10.2023", "Influvera Tetra"));
        vaccinations.returnResult();
        // The disease group comes from the vaccine, and no group was picked by hand.
        assertTrue(shows(reminder.activity, "Influenza"));
        pickDate(reminder.activity, R.id.fragment_vaccinationreminder_date_fragment, LocalDate.now().plusMonths(1));
        menu(reminder.activity, R.id.menu_vaccinationrecord_save);
        reminder.returnResult();

        List<SimpleVaccinationReminder> stored = db().querySimpleVaccinationReminders(profile());
        assertEquals(1, stored.size());
        assertEquals("Influenza", stored.get(0).getDiseaseGroup().getName());
        assertEquals(1, alarms().size());
    }

    @Test
    public void followUpReminderOfANewVaccinationIsAlarmed() throws Exception {
        FragmentActivity main = record();
        Opened<VaccinationActivity_> add = startAdd(main, new LocalDate(2024, 4, 1));
        pickVaccine(add, "Influvera Tetra");
        // The switch shows the reminder's date field, which pickDate needs in place.
        add.activity.findViewById(R.id.fragment_vaccination_reminder_switch).performClick();
        AppRun.idle();
        LocalDate day = LocalDate.now().plusMonths(6);
        pickDate(add.activity, R.id.fragment_vaccination_reminder_date_fragment_container, day);
        menu(add.activity, R.id.menu_vaccination_save);
        add.returnResult();

        assertTrue(shows(main, main.getString(R.string.vaccinations_and_reminder_save_created)));
        // The follow-up reminder also takes the group of the picked vaccine.
        assertEquals("Influenza", db().querySimpleVaccinationReminders(profile()).get(0).getDiseaseGroup().getName());
        assertEquals(1, alarms().size());
        assertEquals(eightOClock(day), alarms().get(0).getTriggerAtMs());
    }

    @Test
    public void saveWithoutDiseaseGroupAsksForItAndStoresNothing() throws Exception {
        FragmentActivity main = record();
        main.findViewById(R.id.menu_vaccination_record_reminders).performClick();
        AppRun.idle();
        menu(main, R.id.menu_vaccinationreminders_add);
        Opened<VaccinationReminderActivity_> reminder = next(main, VaccinationReminderActivity_.class);
        // Only the date is set, and the vaccination field is left empty.
        pickDate(reminder.activity, R.id.fragment_vaccinationreminder_date_fragment, LocalDate.now().plusMonths(1));

        menu(reminder.activity, R.id.menu_vaccinationrecord_save);

        // The screen stays open with the mandatory-field message, and no row or alarm is created.
        assertFalse(reminder.activity.isFinishing());
        assertTrue(shows(reminder.activity, main.getString(R.string.common_input_validation_error_mandatory)));
        assertTrue(db().querySimpleVaccinationReminders(profile()).isEmpty());
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void reminderInThePastIsListedWithoutAlarm() throws Exception {
        FragmentActivity main = record();
        // A past date is still stored and listed, but the assertions below expect no alarm for it.
        LocalDate yesterday = LocalDate.now().minusDays(1);
        Opened<VaccinationReminderActivity_> reminder = newReminderFor(main, "Influenza", yesterday);
        menu(reminder.activity, R.id.menu_vaccinationrecord_save);
        reminder.returnResult();

        assertTrue(shows(main, yesterday.toString("dd.MM.yyyy")));
        assertEquals(1, db().querySimpleVaccinationReminders(profile()).size());
        assertTrue(alarms().isEmpty());
    }
}
