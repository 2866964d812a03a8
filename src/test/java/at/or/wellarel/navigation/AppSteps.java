package at.or.wellarel.navigation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import at.or.wellarel.AppRun;
import at.or.wellarel.R;
import at.or.wellarel.data.DataAccessHandler_;
import at.or.wellarel.data.database.DatabaseManager;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.squareup.picasso.PicassoProvider;

/** A user's steps through the app: start, side menu, lists, dialogs and the screens they open. */
public final class AppSteps {

    private AppSteps() {
    }

    /**
     * A phone starts each process without the app's singletons; under Robolectric they outlive a
     * test (one class loader). Closes the database and clears them.
     */
    public static void freshProcess() throws Exception {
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
     * Starts the app from the launcher and closes the end-of-life dialog. A phone's merged
     * manifest declares Picasso's provider (it hands Picasso its context); the app's manifest
     * lacks it, so it is created here first.
     */
    public static FragmentActivity startApp() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        FragmentActivity main = (FragmentActivity) AppRun.launch();
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        return main;
    }

    /** Taps a button of the dialog on top. */
    public static void dialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        AppRun.idle();
    }

    public static Fragment content(FragmentActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("ContentFragment");
    }

    public static RecyclerView sideMenu(FragmentActivity main) {
        return (RecyclerView) main.getSupportFragmentManager().findFragmentById(R.id.activity_main_sidemenu).getView();
    }

    /** Taps the side menu header, which opens or closes the profile part of the menu. */
    public static void tapMenuHeader(FragmentActivity main) {
        RecyclerView menu = sideMenu(main);
        menu.scrollToPosition(0);
        layout(menu);
        main.findViewById(R.id.cell_sidemenu_header_profile_root).performClick();
        AppRun.idle();
    }

    /** Taps the side menu row with the given text. */
    public static void tapMenu(FragmentActivity main, int textRes) {
        tapRow(sideMenu(main), main.getString(textRes));
    }

    /** Taps the row of a list that shows the given text, scrolling the list to it. */
    public static void tapRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            layout(list);
            View row = findText(list, text);
            if (row != null) {
                while (!row.hasOnClickListeners() && row.getParent() != list) {
                    row = (View) row.getParent();
                }
                row.performClick();
                AppRun.idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Whether some row of the list shows the given text. */
    public static boolean listShows(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            layout(list);
            if (findText(list, text) != null) {
                return true;
            }
        }
        return false;
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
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

    /** In a form, taps a selection cell and picks the item at the index in its picker. */
    public static void pick(Fragment form, int cellId, int index) {
        form.getChildFragmentManager().findFragmentById(cellId).getView().performClick();
        AppRun.idle();
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
        AppRun.idle();
    }

    /** In a form, taps a date cell and sets the date in its picker (month 1 to 12). */
    public static void pickDate(Fragment form, int cellId, int year, int month, int day) {
        form.getChildFragmentManager().findFragmentById(cellId).getView().performClick();
        AppRun.idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle();
    }

    /** Idles the main looper until the condition holds, for work on AndroidAnnotations' background threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            AppRun.idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Starts the activity the last tap asked for, as Android does. */
    public static FragmentActivity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        FragmentActivity started = (FragmentActivity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        AppRun.idle();
        return started;
    }

    /** Hands the result of a finished screen back to the screen that started it, as Android does. */
    public static void returnTo(Activity parent, Activity child) {
        if (!child.isFinishing()) {
            child.finish();
        }
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppRun.idle();
    }
}
