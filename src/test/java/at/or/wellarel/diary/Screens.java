package at.or.wellarel.diary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import at.or.wellarel.AppRun;
import at.or.wellarel.R;

/** A user's steps on the app's screens, shared by the diary, health and pharmacy tests. */
public final class Screens {

    private Screens() {
    }

    /** Starts the app from the launcher, closes the end-of-life dialog and taps a side menu item. */
    public static FragmentActivity openFromSideMenu(int titleRes) throws Exception {
        FragmentActivity main = (FragmentActivity) AppRun.launch();
        AppRun.confirm();
        sideMenu(main, titleRes);
        return main;
    }

    public static void sideMenu(Activity main, int titleRes) {
        AppRun.click(AppRun.findText(main.findViewById(R.id.activity_main_sidemenu), main.getString(titleRes)));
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
            AppRun.returnResult(parent, request, activity);
        }
    }

    public static <T extends Activity> ForResult<T> startNextForResult(Activity from, Class<T> cls) {
        Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
        return new ForResult<>(from, request, AppRun.next(from, cls));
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
}
