package at.or.wellarel.information;


import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import at.or.wellarel.AppRun;
import at.or.wellarel.R;

/** Steps a user takes through the information screens, for this package's tests. */
final class InfoRun {

    private InfoRun() {
    }

    /** Starts the app as AppRun does and closes the end-of-life dialog. */
    static Activity launch() throws Exception {
        Activity main = AppRun.launch();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.common_button_close));
        return main;
    }

    /**
     * Polls until the condition holds (10 s at most), letting the device clock move on with the
     * real one so that delayed messages (Picasso's dispatcher, posted callbacks) come due.
     */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        AppRun.waitAsTimePasses(what, condition);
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

    /** Waits (the device clock moving on) until root shows the text, then taps it. */
    private static void tap(View root, String text) throws InterruptedException {
        waitFor("'" + text + "'", () -> AppRun.findShown(root, text) != null);
        AppRun.click(AppRun.findShown(root, text));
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
            for (int i = 0; i < list.getAdapter().getItemCount() && AppRun.findShown(list, text) == null; i++) {
                list.scrollToPosition(i);
                relayout(list);
            }
            return AppRun.findShown(list, text) != null;
        });
    }

    /** Waits until the list view shows a row with the text, scrolling to it, and taps that row. */
    static void tapRow(ListView list, String text) throws InterruptedException {
        waitFor("'" + text + "' in the list", () -> {
            for (int i = 0; i < list.getCount() && AppRun.findShown(list, text) == null; i++) {
                list.setSelection(i);
                relayout(list);
            }
            return AppRun.findShown(list, text) != null;
        });
        View row = AppRun.findShown(list, text);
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
}
