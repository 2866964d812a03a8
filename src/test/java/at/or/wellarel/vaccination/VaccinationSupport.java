package at.or.wellarel.vaccination;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.joda.time.LocalDate;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import at.or.wellarel.AppRun;
import at.or.wellarel.R;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.gui.vaccinationrecord.vaccinations.detail.VaccinationActivity_;
import at.or.wellarel.gui.vaccinationrecord.vaccines.VaccinesActivity_;

/** Steps a user takes in the vaccination screens, and waits for the app's background work. */
final class VaccinationSupport {

    private VaccinationSupport() {
    }

    static DatabaseManager db() {
        return DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
    }

    static Profile profile() throws Exception {
        return db().queryProfiles().get(0);
    }

    /** Fills the default profile's gender and date of birth, as the profile screen stores them. */
    static void completeProfile(LocalDate dateOfBirth) throws Exception {
        Profile profile = profile();
        profile.setGender(Profile.Gender.FEMALE);
        profile.setDateOfBirth(dateOfBirth);
        db().createOrUpdateProfile(profile);
    }

    /** The launcher activity, then a tap on the side menu's entry with that title. */
    static FragmentActivity openFromSideMenu(int titleRes) throws Exception {
        FragmentActivity main = (FragmentActivity) AppRun.launch();
        click(main.getSupportFragmentManager().findFragmentById(R.id.activity_main_sidemenu).getView(), main.getString(titleRes));
        return main;
    }

    /** Adult profile, side menu "vaccination record", and the vaccine with that date added. */
    static FragmentActivity recordWith(String vaccine, LocalDate date) throws Exception {
        completeProfile(new LocalDate(1980, 5, 4));
        FragmentActivity main = openFromSideMenu(R.string.sidemenu_item_vaccinations);
        Opened<VaccinationActivity_> edit = startAdd(main, date);
        pickVaccine(edit, vaccine);
        menu(edit.activity, R.id.menu_vaccination_save);
        edit.returnResult();
        return main;
    }

    /** The add item of the vaccinations tab, and the vaccination date picked. */
    static Opened<VaccinationActivity_> startAdd(FragmentActivity main, LocalDate date) {
        menu(main, R.id.menu_vaccinations_add);
        Opened<VaccinationActivity_> edit = next(main, VaccinationActivity_.class);
        pickDate(edit.activity, R.id.fragment_vaccination_date_fragment_container, date);
        return edit;
    }

    /** Taps the vaccine field and picks the vaccine from the service's list. */
    static void pickVaccine(Opened<VaccinationActivity_> edit, String vaccine) throws Exception {
        Opened<VaccinesActivity_> vaccines = openVaccines(edit);
        click(vaccines.activity, vaccine);
        vaccines.returnResult();
    }

    static Opened<VaccinesActivity_> openVaccines(Opened<VaccinationActivity_> edit) throws Exception {
        edit.activity.findViewById(R.id.fragment_vaccination_vaccine_container).performClick();
        AppRun.idle();
        Opened<VaccinesActivity_> vaccines = next(edit.activity, VaccinesActivity_.class);
        AppRun.waitFor(() -> shows(vaccines.activity, "Influvera Tetra"));
        return vaccines;
    }

    static boolean shows(Activity activity, String text) {
        return AppRun.visibleTexts(activity).contains(text);
    }

    /** The view showing that text, the lists under root scrolled to it; null if none. */
    static TextView scrollTo(View root, String text) {
        TextView found = AppRun.findText(root, text);
        List<RecyclerView> lists = new ArrayList<>();
        collectLists(root, lists);
        for (RecyclerView list : lists) {
            for (int i = 0; found == null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                found = AppRun.findText(list, text);
            }
        }
        return found;
    }

    private static void collectLists(View view, List<RecyclerView> lists) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            lists.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectLists(((ViewGroup) view).getChildAt(i), lists);
            }
        }
    }

    static void click(Activity activity, String text) throws InterruptedException {
        click(activity.getWindow().getDecorView(), text);
    }

    /**
     * Taps the row showing that text, once a list shows it (its rows may load in the background):
     * the text or its first clickable parent.
     */
    static void click(View root, String text) throws InterruptedException {
        AppRun.waitFor("'" + text + "'", () -> scrollTo(root, text) != null);
        AppRun.click(scrollTo(root, text));
    }

    /** A screen that a tap started, and the screen it returns its result to. */
    static final class Opened<T extends Activity> {
        final T activity;
        final Intent intent;
        final Activity from;

        Opened(T activity, Intent intent, Activity from) {
            this.activity = activity;
            this.intent = intent;
            this.from = from;
        }

        /** After the screen finished: hands its result back, as Android does. */
        void returnResult() {
            AppRun.returnResult(from, intent, activity);
        }
    }

    /** The activity that the last tap in from started, created and shown. */
    static <T extends Activity> Opened<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        return new Opened<>(AppRun.next(from, type), intent, from);
    }

    static MenuItem menuItem(Activity activity, int itemId) {
        AppRun.idle();
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar_default)).getMenu().findItem(itemId);
        assertNotNull("no menu item", item);
        return item;
    }

    /** Taps the shown toolbar item. */
    static void menu(Activity activity, int itemId) {
        assertTrue("menu item hidden", menuItem(activity, itemId).isVisible());
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar_default)).getMenu().performIdentifierAction(itemId, 0));
        AppRun.idle();
    }

    /** Taps the date field inside container and sets the date in the picker that opens. */
    static void pickDate(Activity activity, int container, LocalDate date) {
        activity.findViewById(container).findViewById(R.id.fragment_date_container).performClick();
        AppRun.idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
    }

    /** Picks the entry with that text in the list dialog on top. */
    static void choose(String text) {
        ListView list = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                AppRun.idle();
                return;
            }
        }
        fail("no entry " + text);
    }

    /** Types text into the input dialog on top and taps its positive button. */
    static void enter(String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.fragment_dialog_textinput_edittext)).setText(text);
        AppRun.confirm();
    }

    static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }
}
