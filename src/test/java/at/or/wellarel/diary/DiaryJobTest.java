/*
 * Drives the five diaries through the screens in a tall window. Each test opens the diaries page
 * from the side menu, picks a diary by its title text, and adds entries. An entry is added through
 * the add menu and a DiaryEntryActivity_ started for result. Tests then check the list texts, the
 * chart's first point, database rows, the e-mail export intent with its files, clearing,
 * validation and the height carried from the last weight entry. The helpers openDiary, addEntry,
 * bloodPressure and type build each test's steps, and AppRun.reset runs after every test.
 */
package at.or.wellarel.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import at.or.wellarel.AppRun;
import at.or.wellarel.R;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.diary.DiaryEntryBloodPressure;
import at.or.wellarel.gui.diaries.diary.common.DiaryActivity_;
import at.or.wellarel.gui.diaries.entries.common.DiaryEntryActivity_;

/** The five diaries, from the side menu: entries, list and chart, e-mail export, clearing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class DiaryJobTest {

    @After
    public void closeApp() throws Exception {
        AppRun.reset();
    }

    /**
     * The title text must be on screen in main, which is why each test first opens the diaries
     * page from the side menu. The returned diary is the next activity main started.
     */
    private static DiaryActivity_ openDiary(FragmentActivity main, int titleRes) {
        AppRun.click(AppRun.findText(main, main.getString(titleRes)));
        return AppRun.next(main, DiaryActivity_.class);
    }

    /**
     * The entry is started for result, filled and saved before returnResult passes its result back
     * to the diary. The diary's list is only checked after that hand-back.
     */
    private static void addEntry(DiaryActivity_ diary, Consumer<Activity> fill) {
        Screens.menu(diary, R.id.menu_diary_add);
        Screens.ForResult<DiaryEntryActivity_> entry = Screens.startNextForResult(diary, DiaryEntryActivity_.class);
        fill.accept(entry.activity);
        Screens.menu(entry.activity, R.id.menu_diary_entry_save);
        entry.returnResult();
    }

    /**
     * Only the systolic value varies. Diastolic 85 and pulse 70 are fixed, which the export test
     * relies on in "diastolisch 85 mmHg, Puls 70/min".
     */
    private static Consumer<Activity> bloodPressure(String systolic) {
        return a -> {
            type(a, R.id.fragment_diary_entry_bloodpressure_systolic_edittext, systolic);
            type(a, R.id.fragment_diary_entry_bloodpressure_diastolic_edittext, "85");
            type(a, R.id.fragment_diary_entry_bloodpressure_pulse_frequency_edittext, "70");
        };
    }

    /**
     * Sets the text directly with no key events, and the cast fails if the id is not an EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static List<String> texts(Activity a) {
        return AppRun.visibleTexts(a);
    }

    /**
     * Takes the first LineChart under the decor view, then its first data set and first entry.
     * With a single entry, that is the entry just added.
     */
    private static Entry firstPoint(Activity diary) {
        LineChart chart = Screens.findAll(diary.getWindow().getDecorView(), LineChart.class).get(0);
        return chart.getData().getDataSets().get(0).getEntries().get(0);
    }

    /**
     * Takes the first profile, which is the only one a fresh start creates.
     */
    private static Profile profile(Activity a) throws Exception {
        return DatabaseManager.getInstance(a).queryProfiles().get(0);
    }

    @Test
    public void eachDiaryListsANewEntryAndChartsIt() throws Exception {
        FragmentActivity main = Screens.openFromSideMenu(R.string.sidemenu_item_diaries);
        // Each row holds a title resource, a filler, the expected list text and the expected chart
        // y value. For example, the migraine slider at progress 2 is listed as "Mittel" and
        // charted at y 2.
        Object[][] diaries = {
                {R.string.diaries_weight_title, (Consumer<Activity>) a -> type(a, R.id.fragment_diary_entry_weight_value_edittext, "80"), "80 kg", 80f},
                {R.string.diaries_blood_sugar_title, (Consumer<Activity>) a -> type(a, R.id.fragment_diary_entry_bloodglucose_value_edittext, "110"), "110 mg/dl", 110f},
                {R.string.diaries_blood_pressure_title, bloodPressure("130"), "130 mmHg", 130f},
                {R.string.diaries_migraine_title, (Consumer<Activity>) a -> ((SeekBar) a.findViewById(R.id.fragment_diary_pain_slider)).setProgress(2), "Mittel", 2f},
                {R.string.diaries_menstrual_cramps_title, (Consumer<Activity>) a -> ((SeekBar) a.findViewById(R.id.fragment_diary_pain_slider)).setProgress(1), "Leicht", 1f},
        };
        for (Object[] d : diaries) {
            DiaryActivity_ diary = openDiary(main, (Integer) d[0]);
            // The row is an Object array, so each cell is cast back to its type.
            @SuppressWarnings("unchecked") Consumer<Activity> fill = (Consumer<Activity>) d[1];
            addEntry(diary, fill);
            // The full text list is used as the failure message, so a mismatch shows what the
            // screen did show.
            assertTrue(texts(diary).toString(), texts(diary).contains(d[2]));
            assertEquals((Float) d[3], firstPoint(diary).getY(), 0.01f);
        }
    }

    @Test
    public void anEntryIsEditedAndThenDeleted() throws Exception {
        FragmentActivity main = Screens.openFromSideMenu(R.string.sidemenu_item_diaries);
        DiaryActivity_ diary = openDiary(main, R.string.diaries_blood_pressure_title);
        addEntry(diary, bloodPressure("130"));

        // Clicking a list row opens that entry again, this time in edit mode.
        AppRun.click(AppRun.findText(diary, "130 mmHg"));
        Screens.ForResult<DiaryEntryActivity_> edit = Screens.startNextForResult(diary, DiaryEntryActivity_.class);
        assertTrue(texts(edit.activity).contains(main.getString(R.string.diary_entry_edit_title)));
        type(edit.activity, R.id.fragment_diary_entry_bloodpressure_systolic_edittext, "140");
        // The entry is left with back instead of the save menu, and the list then shows 140 in
        // place of 130. Leaving by back is therefore expected to keep the edit.
        edit.activity.onBackPressed();
        edit.returnResult();
        assertTrue(texts(diary).contains("140 mmHg"));
        assertFalse(texts(diary).contains("130 mmHg"));

        AppRun.click(AppRun.findText(diary, "140 mmHg"));
        Screens.ForResult<DiaryEntryActivity_> delete = Screens.startNextForResult(diary, DiaryEntryActivity_.class);
        // Deleting needs the menu item and then a confirmation before the result goes back to the
        // list.
        Screens.menu(delete.activity, R.id.menu_diary_entry_delete);
        AppRun.confirm();
        delete.returnResult();
        assertTrue(texts(diary).contains(main.getString(R.string.diary_entry_delete_success)));
        assertFalse(texts(diary).contains("140 mmHg"));
        assertTrue(DatabaseManager.getInstance(main).queryDiaryEntriesBloodPressure(profile(main)).isEmpty());
    }

    @Test
    public void exportSendsChartAndTextFileThroughTheFileProvider() throws Exception {
        FragmentActivity main = Screens.openFromSideMenu(R.string.sidemenu_item_diaries);
        DiaryActivity_ diary = openDiary(main, R.string.diaries_blood_pressure_title);
        addEntry(diary, bloodPressure("130"));

        Screens.menu(diary, R.id.menu_diary_send_via_email);
        // The send intent arrives wrapped in a chooser, under EXTRA_INTENT.
        Intent chooser = shadowOf(diary).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(main.getString(R.string.diary_blood_pressure_title)));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("systolisch 130 mmHg"));
        // The read permission flag lets the chosen mail app open the two content URIs.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        List<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The first stream is the chart picture and the second is the text file, both served under
        // the app's file provider authority.
        assertEquals(2, streams.size());
        for (Uri uri : streams) {
            assertEquals("at.or.wellarel.fileprovider", uri.getAuthority());
        }
        // Each file is looked up in the external files directory by the URI's last path segment,
        // so provider names and file names must match.
        File dir = main.getExternalFilesDir(null);
        Bitmap png = BitmapFactory.decodeFile(new File(dir, streams.get(0).getLastPathSegment()).getPath());
        assertTrue(png.getWidth() > 0 && png.getHeight() > 0);
        String text = new String(Files.readAllBytes(new File(dir, streams.get(1).getLastPathSegment()).toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("systolisch 130 mmHg, diastolisch 85 mmHg, Puls 70/min"));
    }

    @Test
    public void clearingTheDiaryDeletesAllEntries() throws Exception {
        FragmentActivity main = Screens.openFromSideMenu(R.string.sidemenu_item_diaries);
        DiaryActivity_ diary = openDiary(main, R.string.diaries_blood_pressure_title);
        addEntry(diary, bloodPressure("130"));
        addEntry(diary, bloodPressure("150"));

        // Clearing takes effect only after the confirmation.
        Screens.menu(diary, R.id.menu_diary_clear);
        AppRun.confirm();

        assertTrue(DatabaseManager.getInstance(main).queryDiaryEntriesBloodPressure(profile(main)).isEmpty());
        assertTrue(texts(diary).contains(main.getString(R.string.diary_common_clear_success)));
        assertFalse(texts(diary).contains("150 mmHg"));
        // With nothing left, neither sending nor clearing is offered.
        assertFalse(Screens.menuShows(diary, R.id.menu_diary_send_via_email));
        assertFalse(Screens.menuShows(diary, R.id.menu_diary_clear));
    }

    @Test
    public void anEmptyValueIsNotSaved() throws Exception {
        FragmentActivity main = Screens.openFromSideMenu(R.string.sidemenu_item_diaries);
        DiaryActivity_ diary = openDiary(main, R.string.diaries_blood_pressure_title);
        Screens.menu(diary, R.id.menu_diary_add);
        DiaryEntryActivity_ entry = AppRun.next(diary, DiaryEntryActivity_.class);
        // An empty systolic value while diastolic and pulse are filled.
        bloodPressure("").accept(entry);

        Screens.menu(entry, R.id.menu_diary_entry_save);

        // The entry stays open and the error is set only on the systolic field. Nothing reaches
        // the database.
        assertFalse(entry.isFinishing());
        assertNotNull(((TextInputLayout) entry.findViewById(R.id.fragment_diary_entry_bloodpressure_systolic_inputlayout)).getError());
        assertNull(((TextInputLayout) entry.findViewById(R.id.fragment_diary_entry_bloodpressure_diastolic_inputlayout)).getError());
        assertTrue(DatabaseManager.getInstance(main).queryDiaryEntriesBloodPressure(profile(main)).isEmpty());
    }

    @Test
    public void aNewWeightEntryTakesTheHeightOfTheLastOne() throws Exception {
        FragmentActivity main = Screens.openFromSideMenu(R.string.sidemenu_item_diaries);
        DiaryActivity_ diary = openDiary(main, R.string.diaries_weight_title);
        addEntry(diary, a -> {
            type(a, R.id.fragment_diary_entry_weight_value_edittext, "80");
            type(a, R.id.fragment_diary_entry_weight_height_edittext, "180");
        });

        Screens.menu(diary, R.id.menu_diary_add);
        DiaryEntryActivity_ next = AppRun.next(diary, DiaryEntryActivity_.class);

        // The new entry's height is taken from the last saved weight entry, while the weight field
        // starts empty.
        assertEquals("180", ((EditText) next.findViewById(R.id.fragment_diary_entry_weight_height_edittext)).getText().toString());
        assertEquals("", ((EditText) next.findViewById(R.id.fragment_diary_entry_weight_value_edittext)).getText().toString());
    }

    /** The mail body holds the newest 20 entries, the attachment all; 31 entries also pass the chart's 30. */
    @Test
    public void theMailBodyHoldsTheNewestTwentyEntries() throws Exception {
        FragmentActivity main = Screens.openFromSideMenu(R.string.sidemenu_item_diaries);
        DatabaseManager db = DatabaseManager.getInstance(main);
        // One day is 86,400,000 milliseconds.
        long day = 24L * 3600 * 1000;
        long now = System.currentTimeMillis();
        for (int i = 0; i < 31; i++) {
            // systolic 100 is the newest entry, 130 the oldest
            db.createOrUpdate(new DiaryEntryBloodPressure(profile(main), new Date(now - i * day), "", 100.0 + i, 80.0, 60.0, false));
        }
        DiaryActivity_ diary = openDiary(main, R.string.diaries_blood_pressure_title);

        Screens.menu(diary, R.id.menu_diary_send_via_email);

        Intent send = shadowOf(diary).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        List<String> bodyValues = new ArrayList<>();
        // The replaceAll collapses each line that mentions systolisch to its number. For example,
        // "... systolisch 104 mmHg ..." becomes "104".
        for (String line : send.getStringExtra(Intent.EXTRA_TEXT).split("\n")) {
            if (line.contains("systolisch")) {
                bodyValues.add(line.replaceAll(".*systolisch (\\d+) mmHg.*", "$1"));
            }
        }
        // The expected values are 100 to 119 in that order: the 20 newest entries, newest first.
        List<String> newest = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            newest.add(String.valueOf(100 + i));
        }
        assertEquals(newest, bodyValues);
        String text = new String(Files.readAllBytes(new File(main.getExternalFilesDir(null), "tagebuch_export.txt").toPath()), StandardCharsets.UTF_8);
        // String.split drops trailing empty strings, so a final newline adds no line, and 31 lines
        // means one per entry.
        assertEquals(31, text.split("\n").length);
    }
}
