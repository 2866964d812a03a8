package at.or.wellarel.information;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import at.or.wellarel.AppRun;
import at.or.wellarel.R;
import at.or.wellarel.data.DataAccessHandler_;
import at.or.wellarel.data.database.DatabaseManager;

/** Steps a user takes through the information screens, for this package's tests. */
final class InfoRun {

    private InfoRun() {
    }

    /**
     * Starts the app as AppRun does and closes the end-of-life dialog. Picasso's own manifest
     * declares the provider that hands Picasso its context; a phone's merged manifest has it, the
     * app's manifest does not, so it is created here first.
     */
    static Activity launch() throws Exception {
        freshProcess();
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity main = AppRun.launch();
        tapDialog(main.getString(R.string.common_button_close));
        return main;
    }

    /**
     * A phone starts each process without the app's singletons; under Robolectric they outlive a
     * test (one class loader). Closes the database and clears them.
     */
    private static void freshProcess() throws Exception {
        if (clear(DatabaseManager.class, "mInstance")) {
            OpenHelperManager.getHelper(null).close();
        }
        OpenHelperManager.setHelper(null);
        clear(DataAccessHandler_.class, "instance_");
        clear(LocalBroadcastManager.class, "mInstance");
    }

    private static boolean clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        boolean was = field.get(null) != null;
        field.set(null, null);
        return was;
    }

    /**
     * Polls until the condition holds (10 s at most), letting the device clock move on with the
     * real one so that delayed messages (Picasso's dispatcher, posted callbacks) come due.
     */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /** Whether the activity shows the text. */
    static boolean shows(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text) != null;
    }

    /** The first shown view whose text equals the given one, or null. */
    static View findText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The web view of a web screen. */
    static WebView webView(Activity activity) {
        return findWebView(activity.getWindow().getDecorView());
    }

    private static WebView findWebView(View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the activity shows the text, then taps it (or its first clickable parent). */
    static void tap(Activity activity, String text) throws InterruptedException {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the text on the dialog shown last. */
    static void tapDialog(String text) throws InterruptedException {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static void tap(View root, String text) throws InterruptedException {
        waitFor("'" + text + "'", () -> findText(root, text) != null);
        View view = findText(root, text);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppRun.idle();
    }

    /** Opens the side menu as a swipe does and taps its item. */
    static void openMenu(Activity main, int item) throws InterruptedException {
        DrawerLayout drawer = main.findViewById(R.id.activity_main_drawer);
        drawer.openDrawer(GravityCompat.START, false);
        AppRun.idle();
        RecyclerView menu = (RecyclerView) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.activity_main_sidemenu).getView();
        scrollTo(menu, main.getString(item));
        tap(menu, main.getString(item));
    }

    /** Waits until the list holds a row showing the text and scrolls it into view. */
    static void scrollTo(RecyclerView list, String text) throws InterruptedException {
        waitFor("'" + text + "' in the list", () -> {
            for (int i = 0; i < list.getAdapter().getItemCount() && findText(list, text) == null; i++) {
                list.scrollToPosition(i);
                relayout(list);
            }
            return findText(list, text) != null;
        });
    }

    /** Waits until the list view shows a row with the text, scrolling to it, and taps that row. */
    static void tapRow(ListView list, String text) throws InterruptedException {
        waitFor("'" + text + "' in the list", () -> {
            for (int i = 0; i < list.getCount() && findText(list, text) == null; i++) {
                list.setSelection(i);
                relayout(list);
            }
            return findText(list, text) != null;
        });
        View row = findText(list, text);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        AppRun.idle();
    }

    private static void relayout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /** The intent that the last tap started. */
    static Intent started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail("nothing started from " + from.getClass().getSimpleName());
        }
        return intent;
    }

    /** The activity that the last tap started, started as Android would. */
    static Activity next(Activity from) {
        return start(started(from));
    }

    /** Starts the activity the intent names, as Android would. */
    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            AppRun.idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the finished activity's result back to the one that started it for a result. */
    static void returnResult(Activity caller, Intent request, Activity finished) {
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppRun.idle();
    }
}
