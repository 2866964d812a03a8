package at.or.wellarel.medication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.squareup.picasso.PicassoProvider;

import org.androidannotations.api.BackgroundExecutor;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import at.or.wellarel.AppRun;
import at.or.wellarel.R;
import at.or.wellarel.business.repositories.UserRepository;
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

    /** Runs the app's background work (AndroidAnnotations' @Background), so tests can wait for it. */
    private static final ThreadPoolExecutor BACKGROUND = (ThreadPoolExecutor) Executors.newCachedThreadPool();

    private MedicationSteps() {
    }

    /**
     * A phone starts each process without the app's singletons; under Robolectric they outlive a
     * test (one class loader). Closes the database and clears them.
     */
    static void freshProcess() throws Exception {
        if (clear(DatabaseManager.class, "mInstance")) {
            OpenHelperManager.getHelper(null).close();
        }
        OpenHelperManager.setHelper(null);
        clear(DataAccessHandler_.class, "instance_");
        clear(LocalBroadcastManager.class, "mInstance");
        clear(UserRepository.class, "INSTANCE");
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
    }

    private static boolean clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        boolean was = field.get(null) != null;
        field.set(null, null);
        return was;
    }

    /** Starts the launcher activity as AppRun.launch does, keeping its controller. */
    static Activity launch() throws Exception {
        freshProcess();
        BackgroundExecutor.setExecutor(BACKGROUND);
        CONTROLLERS.clear();
        AppRun.startBackend();
        Application app = RuntimeEnvironment.getApplication();
        // Picasso's own manifest declares this provider; the app's manifest here lacks it.
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        tapInDialog(main.getString(R.string.common_button_close)); // the end-of-life dialog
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
        tap(main.findViewById(R.id.activity_main_sidemenu), main.getString(R.string.sidemenu_item_medication));
        return main;
    }

    /** Taps the clickable view that holds the text view showing text. */
    static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("not shown: " + text);
        }
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppRun.idle();
    }

    static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    static void tapInDialog(String text) {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        AppRun.idle();
    }

    static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    private static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
    static void back(Activity child, Activity from) {
        if (!child.isFinishing()) {
            throw new AssertionError(child + " has not finished");
        }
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

    /** Idles the main looper until done holds (background work runs on other threads). */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            AppRun.idle();
        }
    }

    /** Waits until the app's background work has finished and its results are shown. */
    static void awaitBackground() throws InterruptedException {
        await(() -> BACKGROUND.getActiveCount() == 0 && BACKGROUND.getQueue().isEmpty());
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
