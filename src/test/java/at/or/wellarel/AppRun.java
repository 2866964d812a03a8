package at.or.wellarel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.squareup.picasso.PicassoProvider;

import org.androidannotations.api.BackgroundExecutor;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import at.or.wellarel.business.repositories.UserRepository;
import at.or.wellarel.data.DataAccessHandler;
import at.or.wellarel.data.DataAccessHandler_;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.stubs.backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Starts the app as a phone's launcher does, and reads what it shows. */
public final class AppRun {

    private AppRun() {
    }

    /**
     * Starts the backend replacement (stubs/) on a free loopback port once per JVM and points the
     * app's web clients at it through the wellarel.backend setting.
     */
    public static void startBackend() throws IOException {
        if (System.getProperty("wellarel.backend") == null) {
            System.setProperty("wellarel.backend", BackendServer.start(Paths.get("stubs/backend-data.json"), 0));
        }
    }

    /**
     * The manifest's launcher activity, started with the launcher's intent on the backend
     * replacement as in a freshly started process (see reset), all its work done.
     */
    public static Activity launch() throws Exception {
        return start(startProcess());
    }

    /**
     * Sets the process up as a phone starts it (see reset), with the backend replacement, and
     * answers the launcher's intent for the manifest's launcher activity.
     */
    public static Intent startProcess() throws Exception {
        reset();
        // On a phone, the crash reporter the app starts ends the process after an uncaught
        // exception on any thread; here the process is the JVM of all tests, so an exception left
        // by background work is printed, as the JVM does without a handler, and the tests go on.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, exception) -> exception.printStackTrace());
        }
        startBackend();
        // The manifest declares Picasso's provider, which hands Picasso its context when the
        // process starts; Robolectric creates a declared provider only when something first asks
        // for its authority, which nothing does, so Picasso.get() would fail.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /**
     * A phone starts each process without the process-wide state of the app and its libraries;
     * under Robolectric all tests share one class loader, so that state outlives a test and points
     * at the last test's application, database file and main-looper objects. Waits for the
     * background work still running (it would meet a closed database or build a singleton anew
     * for the old application), closes the database and clears that state.
     */
    public static void reset() throws Exception {
        settle();
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        OrmLiteSqliteOpenHelper helper = (OrmLiteSqliteOpenHelper) staticField(OpenHelperManager.class, "helper").get(null);
        if (helper != null) {
            helper.close();
        }
        OpenHelperManager.setHelper(null);
        clear(DatabaseManager.class, "mInstance");
        clear(DataAccessHandler_.class, "instance_");
        clear(UserRepository.class, "INSTANCE");
        clear(LocalBroadcastManager.class, "mInstance");
        // The position of the last "near me" search and the map's pharmacies.
        clear(DataAccessHandler.class, "latitude");
        clear(DataAccessHandler.class, "longitude");
        clear(DataAccessHandler.class, "pharmacies");
        // A snackbar still current from the last test would hold back every new one.
        clear(Class.forName(Snackbar.class.getPackage().getName() + ".SnackbarManager"), "snackbarManager");
        // FileProvider keeps the roots of the first test's folders.
        ((Map<?, ?>) staticField(FileProvider.class, "sCache").get(null)).clear();
    }

    /** Whether AndroidAnnotations' default executor has no background task running or queued. */
    public static boolean backgroundDone() {
        ThreadPoolExecutor background = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        return background.getActiveCount() == 0 && background.getQueue().isEmpty();
    }

    private static Field staticField(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void clear(Class<?> owner, String name) throws Exception {
        staticField(owner, name).set(null, null);
    }

    /** Waits until AndroidAnnotations' background tasks are done and their results shown. */
    public static void settle() throws InterruptedException {
        waitFor("the app's background work", AppRun::backgroundDone);
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor("the condition", condition);
    }

    /**
     * Idles the main looper until the condition holds (10 s at most), for work on background
     * threads. The device clock stands still.
     */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /**
     * Like waitFor, but the device clock moves on with real time, as on a phone: animations,
     * queued snackbars and delayed messages go ahead.
     */
    public static void waitAsTimePasses(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /** The first text view under root whose text is text, shown or not (a closed side menu's rows); null if none. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    /** The first shown text view under root whose text is text, or null. */
    public static TextView findShown(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findShown(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the activity's window shows the text. */
    public static boolean shows(Activity activity, String text) {
        return findShown(activity.getWindow().getDecorView(), text) != null;
    }

    /** Taps the view: it or its nearest clickable parent, then lets the main looper run. */
    public static void click(View view) {
        if (view == null) {
            throw new AssertionError("nothing to tap");
        }
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
        idle();
    }

    /** Waits until a view under root shows the text (its data may load in the background), then taps it. */
    public static void tap(View root, String text) throws InterruptedException {
        waitFor("'" + text + "'", () -> findShown(root, text) != null);
        click(findShown(root, text));
    }

    public static void tap(Activity activity, String text) throws InterruptedException {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the text on the dialog shown last. */
    public static void tapInDialog(String text) throws InterruptedException {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE, ...) of the alert dialog on top. */
    public static void dialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idle();
    }

    /** Taps the positive button of the alert dialog on top. */
    public static void confirm() {
        dialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /** Starts the activity an intent names, as Android does. */
    public static Activity start(Intent intent) {
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** The intent of the activity the last tap in from started. */
    public static Intent started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("nothing was started from " + from.getClass().getSimpleName());
        }
        return intent;
    }

    /** Starts the activity the last tap in from asked for, as Android does. */
    public static Activity next(Activity from) {
        return start(started(from));
    }

    /** Starts the activity the last tap in from asked for, which must be of that class. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = started(from);
        if (!cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected a start of " + cls.getSimpleName() + ", got " + intent);
        }
        return start(cls, intent);
    }

    /** Hands the result of the finished child back to the activity that started it, as Android does. */
    public static void returnResult(Activity parent, Intent request, Activity child) {
        if (!child.isFinishing()) {
            throw new AssertionError(child.getClass().getSimpleName() + " is still open");
        }
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown text views, the activity's first and then those of the dialog on top. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window and the dialog over it, dimmed as a phone dims it, into a PNG. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            canvas.save();
            canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f, (decor.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
