package at.or.wellarel.diary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.fragment.app.FragmentActivity;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.squareup.picasso.PicassoProvider;

import org.androidannotations.api.BackgroundExecutor;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import at.or.wellarel.AppRun;
import at.or.wellarel.R;
import at.or.wellarel.data.DataAccessHandler_;
import at.or.wellarel.data.database.DatabaseManager;

/** A user's steps on the app's screens, shared by the diary, health and pharmacy tests. */
public final class Screens {

    private Screens() {
    }

    /**
     * A phone starts each process without the app's singletons; under Robolectric they outlive a
     * test (one class loader). Closes the database and clears them (call before and after a test).
     */
    public static void freshProcess() throws Exception {
        // Work still running on the background threads would meet a closed database.
        settle();
        if (clear(DatabaseManager.class, "mInstance")) {
            OpenHelperManager.getHelper(null).close();
        }
        OpenHelperManager.setHelper(null);
        clear(DataAccessHandler_.class, "instance_");
        clear(LocalBroadcastManager.class, "mInstance");
        // FileProvider keeps the roots of the first test's folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static boolean clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        boolean was = field.get(null) != null;
        field.set(null, null);
        return was;
    }

    /** Starts the app from the launcher, closes the end-of-life dialog and taps a side menu item. */
    public static FragmentActivity openFromSideMenu(int titleRes) throws Exception {
        freshProcess();
        // On a phone the manifest merger adds Picasso's provider, which hands Picasso its context;
        // the app's own manifest lacks it, so it is started here.
        Robolectric.setupContentProvider(PicassoProvider.class);
        FragmentActivity main = (FragmentActivity) AppRun.launch();
        confirmDialog();
        sideMenu(main, titleRes);
        return main;
    }

    public static void sideMenu(Activity main, int titleRes) {
        click(findText(main.findViewById(R.id.activity_main_sidemenu), main.getString(titleRes)));
    }

    /** The activity the last tap started, set up with that intent. */
    public static <T extends Activity> T startNext(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected a start of " + cls.getSimpleName() + ", got " + intent);
        }
        T next = Robolectric.buildActivity(cls, intent).setup().get();
        AppRun.idle();
        return next;
    }

    /** An activity started for a result, and the screen waiting for it. */
    public static final class ForResult<T extends Activity> {
        public final T activity;
        private final Activity parent;
        private final Intent request;

        private ForResult(Activity parent, Intent request, T activity) {
            this.parent = parent;
            this.request = request;
            this.activity = activity;
        }

        /** The activity has finished: hands its result back as the system would. */
        public void returnResult() {
            if (!activity.isFinishing()) {
                throw new AssertionError(activity.getClass().getSimpleName() + " is still open");
            }
            shadowOf(parent).receiveResult(request, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            AppRun.idle();
        }
    }

    public static <T extends Activity> ForResult<T> startNextForResult(Activity from, Class<T> cls) {
        Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
        return new ForResult<>(from, request, startNext(from, cls));
    }

    /** The first text view under root (shown or not) whose text equals text, or null. */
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

    /** The views of a type under root, in layout order. */
    public static <V extends View> List<V> findAll(View root, Class<V> type) {
        List<V> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(findAll(group.getChildAt(i), type));
            }
        }
        return found;
    }

    /** The nearest ancestor of view (or view itself) of a type. */
    public static <V extends View> V ancestor(View view, Class<V> type) {
        View v = view;
        while (!type.isInstance(v)) {
            v = (View) v.getParent();
        }
        return type.cast(v);
    }

    /** Clicks the view or its nearest clickable ancestor. */
    public static void click(View view) {
        if (view == null) {
            throw new AssertionError("nothing to click");
        }
        View target = view;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
        AppRun.idle();
    }

    /** Taps a toolbar action, after checking that the current menu shows it. */
    public static void menu(Activity activity, int itemId) {
        Menu menu = toolbarMenu(activity);
        MenuItem item = menu.findItem(itemId);
        if (item == null || !item.isVisible()) {
            throw new AssertionError("menu item not shown: " + activity.getResources().getResourceEntryName(itemId));
        }
        menu.performIdentifierAction(itemId, 0);
        AppRun.idle();
    }

    /** Whether the toolbar currently shows the action. */
    public static boolean menuShows(Activity activity, int itemId) {
        MenuItem item = toolbarMenu(activity).findItem(itemId);
        return item != null && item.isVisible();
    }

    private static Menu toolbarMenu(Activity activity) {
        activity.invalidateOptionsMenu();
        AppRun.idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar_default)).getMenu();
    }

    /** Taps the positive button of the dialog on top. */
    public static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        AppRun.idle();
    }

    /** Waits until the app's background work (AndroidAnnotations' executor) is done. */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor background = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        waitFor(() -> background.getActiveCount() == 0 && background.getQueue().isEmpty());
    }

    /** Runs the main looper until the condition holds (background work done), at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            AppRun.idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
