/*
 * Blood pressure diary for the shared DiaryFragment base. It supplies the title and DiaryType, the
 * per-profile query and bulk delete, a large cell per entry, a line chart and a plain-text email
 * export. Each DiaryEntryBloodPressure carries systolic and diastolic pressure, pulse, an
 * arrhythmia flag and a comment. The cell shows these as three title/value pairs plus an optional
 * alert icon, and the export writes one line per entry.
 */
package at.or.wellarel.gui.diaries.diary;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.diary.DiaryEntryBloodPressure;
import at.or.wellarel.gui.common.recyclerview.ViewWrapper;
import at.or.wellarel.gui.diaries.DiaryType;
import at.or.wellarel.gui.diaries.diary.common.DiaryCellLarge;
import at.or.wellarel.gui.diaries.diary.common.DiaryCellLarge_;
import at.or.wellarel.gui.diaries.diary.common.DiaryFragment;
import at.or.wellarel.gui.diaries.diary.common.chart.ChartUtil;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.util.DecimalFormatUtil;
import at.or.wellarel.util.Log;

import com.github.mikephil.charting.charts.LineChart;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DiaryFragmentBloodPressure extends DiaryFragment<ViewWrapper<DiaryCellLarge>, DiaryEntryBloodPressure> {

    private static final String LOG_TAG = "DiaryFragmentBloodPressure";

    /**
     * The base onCreate runs first, then the fragment is injected through the activity component
     * so injected members are ready for later callbacks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ApoAppApplication.getInstance(requireContext()).appComponent
                .activityComponent(new ActivityModule(this))
                .inject(this);
    }

    @Override
    protected String getDiaryTitle() {
        return getString(R.string.diary_blood_pressure_title);
    }

    @Override
    protected DiaryType getDiaryType() {
        return DiaryType.BLOOD_PRESSURE;
    }

    @Override
    protected List<DiaryEntryBloodPressure> getAvailableEntries(DatabaseManager databaseManager, Profile profile) throws SQLException {
        return databaseManager.queryDiaryEntriesBloodPressure(profile);
    }

    @Override
    protected boolean deleteAllEntries(DatabaseManager databaseManager, Profile profile) {
        try {
            databaseManager.deleteAllDiaryEntriesBloodPressure(profile);
            return true;
        } catch (SQLException e) {
            Log.e(LOG_TAG, "Could not delete diary entries.", e);
            return false;
        }
    }

    @Override
    protected ViewWrapper<DiaryCellLarge> createDiaryEntryViewHolder(ViewGroup viewGroup) {
        return new ViewWrapper<>(DiaryCellLarge_.build(getContext()));
    }

    @Override
    protected void bindDiaryEntryViewHolder(ViewWrapper<DiaryCellLarge> viewHolder, final DiaryEntryBloodPressure diaryEntry) {
        DiaryCellLarge diaryCell = viewHolder.getView();

        Date date = diaryEntry.getDate();
        String systolicTitle = getString(R.string.diary_bloodpressure_cell_systolic_title);
        // The cell values use the three-argument formatDouble; the export uses the one-argument
        // form, so the two may render the same number differently.
        String systolicValue = getString(R.string.diary_bloodpressure_cell_systolic_value, DecimalFormatUtil.formatDouble(diaryEntry.getSystolicPressure(), 0, 2));
        String diastolicTitle = getString(R.string.diary_bloodpressure_cell_diastolic_title);
        String diastolicValue = getString(R.string.diary_bloodpressure_cell_diastolic_value, DecimalFormatUtil.formatDouble(diaryEntry.getDiastolicPressure(), 0, 2));
        String pulseTitle = getString(R.string.diary_bloodpressure_cell_pulse_title);
        String pulseValue = getString(R.string.diary_bloodpressure_cell_pulse_value, DecimalFormatUtil.formatDouble(diaryEntry.getPulseFrequency(), 0, 2));
        // TextUtils.isEmpty is true for null and "", so only a non-empty comment marks the cell.
        boolean hasComment = !TextUtils.isEmpty(diaryEntry.getComment());
        // The alert drawable is loaded only when the entry is flagged; otherwise null is passed
        // and the cell gets no icon.
        Drawable imageArrhythmia = diaryEntry.isCardiacArrhythmia() ? ContextCompat.getDrawable(getContext(), R.drawable.ic_alert) : null;

        diaryCell.bind(date, systolicTitle, systolicValue, diastolicTitle, diastolicValue, pulseTitle, pulseValue, imageArrhythmia, hasComment);

        // Set on every bind, so a recycled cell opens the entry it currently shows.
        diaryCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDiaryEntryDetail(diaryEntry.getId());
            }
        });
    }

    @Override
    protected LineChart getChartForEntries(List<DiaryEntryBloodPressure> diaryEntries) {
        // Passes all entries to ChartUtil.prepareChart with fixed bounds 0.0 and 220.0.
        return ChartUtil.prepareChart(diaryEntries, getContext(), 0.0, 220.0);
    }

    @Override
    protected String parseDiaryEntriesForEmailExport(List<DiaryEntryBloodPressure> diaryEntries) {
        StringBuilder exportDescription = new StringBuilder();

        for (DiaryEntryBloodPressure entry : diaryEntries) {
            // A fixed pattern and German locale keep the date layout independent of device
            // settings; the default time zone is still used.
            String dateTime = new SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.GERMAN).format(entry.getDate());
            String diastolicPressure = DecimalFormatUtil.formatDouble(entry.getDiastolicPressure());
            String systolicPressure = DecimalFormatUtil.formatDouble(entry.getSystolicPressure());
            // The flag becomes the localized yes or no string rather than true/false.
            String cardiacArrhythmia = getString(entry.isCardiacArrhythmia() ? R.string.yes : R.string.no);

            // The arguments go in the order date, systolic, diastolic, pulse, arrhythmia, comment,
            // even though diastolic is computed first above; this order must match the
            // placeholders of the string resource.
            String entryDescription = getString(R.string.diarydetail_blood_pressure_entry_description,
                    dateTime,
                    systolicPressure,
                    diastolicPressure,
                    DecimalFormatUtil.formatDouble(entry.getPulseFrequency()),
                    cardiacArrhythmia,
                    entry.getComment());

            exportDescription.append(entryDescription).append("\n");
        }
        return exportDescription.toString();
    }

}
