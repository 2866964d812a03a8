package at.or.wellarel.reminders;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import at.or.wellarel.AppRun;
import at.or.wellarel.R;
import at.or.wellarel.data.DataAccessHandler_;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.MedicineDetail;
import at.or.wellarel.data.entities.MedicineGroup;
import at.or.wellarel.data.entities.Reminder;
import at.or.wellarel.data.entities.ReminderTime;

/** Walks the app as a user does: taps texts, follows started activities, waits for background work. */
final class Walk {

    private Walk() {
    }

    /** Taps a side-menu item of the main activity, as a user does after opening the drawer. */
    static void menu(Activity main, String text) {
        ((DrawerLayout) main.findViewById(R.id.activity_main_drawer)).openDrawer(GravityCompat.START, false);
        AppRun.idle();
        RecyclerView menu = (RecyclerView) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.activity_main_sidemenu).getView();
        for (int i = 0; i < menu.getAdapter().getItemCount() && AppRun.findText(menu, text) == null; i++) {
            menu.scrollToPosition(i);
            menu.measure(View.MeasureSpec.makeMeasureSpec(menu.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(menu.getHeight(), View.MeasureSpec.EXACTLY));
            menu.layout(menu.getLeft(), menu.getTop(), menu.getRight(), menu.getBottom());
        }
        AppRun.click(AppRun.findText(menu, text));
    }

    /** Picks an entry of the shown single-choice list dialog. */
    static void pick(String item) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                AppRun.idle();
                return;
            }
        }
        throw new AssertionError("no entry " + item);
    }

    /** Hands the finished child's result back to the activity that started it, as Android does. */
    static void back(Activity child, Activity parent) {
        AppRun.returnResult(parent, child.getIntent(), child);
    }

    /** Sets the shown date picker to the day and confirms it. */
    static void date(LocalDate day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
    }

    /** Sets the shown number picker dialog to the value and confirms it. */
    static void number(int value) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.fragment_dialog_number)).setValue(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
    }

    /** Stores a medicine of the backend's catalogue in the named group of the first profile. */
    static MedicineDetail storeMedicine(Context context, String groupName, String name) throws Exception {
        DatabaseManager db = DatabaseManager.getInstance(context);
        MedicineDetail medicine = new MedicineDetail();
        medicine.setName(name);
        medicine.setPharmaNumber("2401234");
        medicine.setWsId("med-1");
        medicine.setCategory("Schmerzmittel");
        for (MedicineGroup group : db.queryMedicineGroups(db.queryProfiles().get(0))) {
            if (group.getName().equals(groupName)) {
                medicine.setMedicineGroup(group);
            }
        }
        return db.createMedicineDetail(medicine);
    }

    /**
     * Stores an enabled daily pill plan from yesterday on, at the preset times of the given types,
     * as the plan screen saves it (this also schedules its alarm).
     */
    static void storeDailyPlan(Context context, MedicineDetail medicine, ReminderTime.Type... types) {
        Reminder reminder = new Reminder();
        reminder.setMedicine(medicine);
        reminder.setType(Reminder.ReminderType.REMINDER_PILL);
        reminder.setIteration(Reminder.ReminderIteration.DAILY);
        reminder.setEnabled(true);
        reminder.setStartDate(new LocalDate().minusDays(1).toDate());
        ArrayList<ReminderTime> times = new ArrayList<>();
        for (ReminderTime.Type type : types) {
            ReminderTime time = new ReminderTime();
            time.setType(type);
            time.setTime(new LocalDate().toLocalDateTime(new LocalTime(time.getDefaultTime().getHour(), 0)).toDate());
            times.add(time);
        }
        reminder.setReminderTimes(times);
        DataAccessHandler_.getInstance_(context).saveReminder(reminder);
    }

    /** From the main screen: side menu "Medikation", the group, then the medicine's detail screen. */
    static Activity openDetail(Activity main, String groupName, String name) throws Exception {
        menu(main, main.getString(R.string.sidemenu_item_medication));
        AppRun.tap(main, groupName);
        Activity list = AppRun.next(main);
        AppRun.tap(list, name);
        return AppRun.next(list);
    }

    /** Waits until the activity shows the text (its data is loaded in the background). */
    static void waitForText(Activity activity, String text) throws InterruptedException {
        AppRun.waitFor("'" + text + "' on " + activity.getClass().getSimpleName(), () -> AppRun.visibleTexts(activity).contains(text));
    }
}
