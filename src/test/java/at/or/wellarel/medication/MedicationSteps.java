package at.or.wellarel.medication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import at.or.wellarel.AppRun;
import at.or.wellarel.R;
import at.or.wellarel.data.DataAccessHandler_;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.MedicineDetail;
import at.or.wellarel.data.entities.MedicineGroup;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.Reminder;
import at.or.wellarel.data.entities.ReminderTime;

/** A user's steps through the medication screens, each screen run by its own controller. */
final class MedicationSteps {

    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();

    private MedicationSteps() {
    }

    /** Starts the launcher activity as AppRun.launch does, keeping its controller. */
    static Activity launch() throws Exception {
        CONTROLLERS.clear();
        Intent launch = AppRun.startProcess();
        Activity main = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        AppRun.tapInDialog(main.getString(R.string.common_button_close)); // the end-of-life dialog
        return main;
    }

    /** Starts an activity as Android does for an intent from outside (a notification). */
    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        AppRun.idle();
        return controller.get();
    }

    /** Starts the app and opens "Medikation" from the side menu. */
    static Activity openMedication() throws Exception {
        Activity main = launch();
        ((DrawerLayout) main.findViewById(R.id.activity_main_drawer)).openDrawer(GravityCompat.START, false);
        AppRun.idle();
        AppRun.tap(main.findViewById(R.id.activity_main_sidemenu), main.getString(R.string.sidemenu_item_medication));
        return main;
    }

    static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        AppRun.idle();
    }

    /** Starts the activity that the last step on from started, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(cls.getName())) {
            throw new AssertionError("started: " + intent);
        }
        CONTROLLERS.get(from).pause();
        T child = start(cls, intent);
        CONTROLLERS.get(from).stop();
        return child;
    }

    /** Child has finished: from comes back with child's result, as Android does. */
    static void back(Activity child, Activity from) throws InterruptedException {
        AppRun.waitFor(child + " to finish", child::isFinishing);
        CONTROLLERS.get(child).pause();
        CONTROLLERS.get(from).restart();
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        CONTROLLERS.get(from).resume();
        CONTROLLERS.remove(child).stop().destroy();
        AppRun.idle();
    }

    /** The scanner app answers the scan that activity started, as it would with a read code. */
    static void scan(Activity activity, String code) {
        Intent scan = shadowOf(activity).getNextStartedActivity();
        if (scan == null || !"com.google.zxing.client.android.SCAN".equals(scan.getAction())) {
            throw new AssertionError("no scan started: " + scan);
        }
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        AppRun.idle();
    }

    static DatabaseManager db() {
        return DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The group of that name of the first (default) profile. */
    static MedicineGroup group(String name) throws Exception {
        return group(db().queryProfiles().get(0), name);
    }

    static MedicineGroup group(Profile profile, String name) throws Exception {
        for (MedicineGroup group : db().queryMedicineGroups(profile)) {
            if (group.getName().equals(name)) {
                return group;
            }
        }
        return null;
    }

    static List<String> medicineNames(String groupName) throws Exception {
        List<String> names = new ArrayList<>();
        for (MedicineDetail medicine : db().queryMedicinesByGroupId(group(groupName).getId())) {
            names.add(medicine.getName());
        }
        return names;
    }

    /** A stored medicine as adding one leaves it (the stored fields only). */
    static MedicineDetail storeMedicine(MedicineGroup group, String pzn, String name, String category) throws Exception {
        MedicineDetail medicine = new MedicineDetail();
        medicine.setPharmaNumber(pzn);
        medicine.setName(name);
        medicine.setCategory(category);
        medicine.setMedicineGroup(group);
        return db().createMedicineDetail(medicine);
    }

    /** A daily pill plan at 08:00, saved as the plan screen saves it. */
    static Reminder storeDailyPlan(MedicineDetail medicine) {
        Reminder plan = new Reminder();
        plan.setMedicine(medicine);
        plan.setType(Reminder.ReminderType.REMINDER_PILL);
        plan.setIteration(Reminder.ReminderIteration.DAILY);
        plan.setEnabled(true);
        plan.setStartDate(new Date());
        ReminderTime time = new ReminderTime();
        time.setType(ReminderTime.Type.MORNING);
        time.setTime(new Date(8 * 3600 * 1000L));
        time.setCount(1);
        plan.setReminderTimes(new ReminderTime[] {time});
        DataAccessHandler_.getInstance_(RuntimeEnvironment.getApplication()).saveReminder(plan);
        return plan;
    }

    /** The medicine's stored pill plan with its times, or null. */
    static Reminder plan(MedicineDetail medicine) throws Exception {
        return db().queryPillReminderForMedicine(medicine.getDbId(), true);
    }
}
