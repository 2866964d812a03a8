package at.or.wellarel.reminders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.squareup.picasso.PicassoProvider;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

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

    /**
     * The launcher activity as AppRun starts it. On a phone the manifest merger adds Picasso's
     * provider, which hands Picasso its context; the app's own manifest lacks it, so it is started here.
     */
    static Activity launch() throws Exception {
        freshProcess();
        Robolectric.setupContentProvider(PicassoProvider.class);
        return AppRun.launch();
    }

    /**
     * A phone starts each process without the app's process-wide singletons, which outlive a
     * Robolectric test (one class loader): closes the database and clears them.
     */
    static void freshProcess() throws Exception {
        Field db = DatabaseManager.class.getDeclaredField("mInstance");
        db.setAccessible(true);
        if (db.get(null) != null) {
            OpenHelperManager.getHelper(null).close();
        }
        db.set(null, null);
        OpenHelperManager.setHelper(null);
        Field handler = DataAccessHandler_.class.getDeclaredField("instance_");
        handler.setAccessible(true);
        handler.set(null, null);
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
    }

    /** Taps the shown view with this text (or its nearest clickable parent). */
    static void tap(Activity activity, String text) throws InterruptedException {
        waitFor("'" + text + "' on " + activity.getClass().getSimpleName(), () -> find(activity.getWindow().getDecorView(), text) != null);
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppRun.idle();
    }

    /** Taps a side-menu item of the main activity, as a user does after opening the drawer. */
    static void menu(Activity main, String text) {
        ((DrawerLayout) main.findViewById(R.id.activity_main_drawer)).openDrawer(GravityCompat.START, false);
        AppRun.idle();
        RecyclerView menu = (RecyclerView) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.activity_main_sidemenu).getView();
        for (int i = 0; i < menu.getAdapter().getItemCount() && find(menu, text, false) == null; i++) {
            menu.scrollToPosition(i);
            menu.measure(View.MeasureSpec.makeMeasureSpec(menu.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(menu.getHeight(), View.MeasureSpec.EXACTLY));
            menu.layout(menu.getLeft(), menu.getTop(), menu.getRight(), menu.getBottom());
        }
        View item = find(menu, text, false);
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        AppRun.idle();
    }

    static View find(View view, String text) {
        return find(view, text, true);
    }

    static View find(View view, String text, boolean shownOnly) {
        if (shownOnly && !view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, shownOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Starts the activity that the last tap in {@code from} asked for, as Android would. */
    static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("nothing was started from " + from.getClass().getSimpleName());
        }
        return start(intent);
    }

    /** Starts the activity an intent names, as Android would. */
    static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        AppRun.idle();
        return activity;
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
        if (!child.isFinishing()) {
            throw new AssertionError(child.getClass().getSimpleName() + " did not finish");
        }
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppRun.idle();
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

    /** Confirms the shown dialog fragment's alert with its positive button. */
    static void confirm() {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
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
        tap(main, groupName);
        Activity list = next(main);
        tap(list, name);
        return next(list);
    }

    /** Waits until the activity shows the text (its data is loaded in the background). */
    static void waitForText(Activity activity, String text) throws InterruptedException {
        waitFor("'" + text + "' on " + activity.getClass().getSimpleName(), () -> AppRun.visibleTexts(activity).contains(text));
    }

    /** Idles the main looper until the condition holds (background work done), for at most 10 s. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
            AppRun.idle();
        }
    }
}
