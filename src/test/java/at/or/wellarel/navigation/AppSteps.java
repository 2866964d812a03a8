package at.or.wellarel.navigation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

import at.or.wellarel.AppRun;
import at.or.wellarel.R;

/** A user's steps through the app: start, side menu, lists, dialogs and the screens they open. */
public final class AppSteps {

    private AppSteps() {
    }

    /** Starts the app from the launcher and closes the end-of-life dialog. */
    public static FragmentActivity startApp() throws Exception {
        FragmentActivity main = (FragmentActivity) AppRun.launch();
        AppRun.confirm();
        return main;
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
            View row = AppRun.findText(list, text);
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
            if (AppRun.findText(list, text) != null) {
                return true;
            }
        }
        return false;
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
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

    /** Starts the activity the last tap asked for, as Android does. */
    public static FragmentActivity follow(Activity from) {
        return (FragmentActivity) AppRun.next(from);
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
