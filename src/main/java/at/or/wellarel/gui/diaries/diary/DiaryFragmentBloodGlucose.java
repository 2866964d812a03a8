/*
 * Blood glucose diary. It plugs into the shared DiaryFragment base by supplying the type-specific
 * pieces: title and DiaryType, the per-profile query and bulk delete, a small cell for each entry,
 * a line chart and a plain-text email export. Every piece works on DiaryEntryBloodGlucose objects
 * from the profile's query.
 */
package at.or.wellarel.gui.diaries.diary;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.diary.DiaryEntryBloodGlucose;
import at.or.wellarel.gui.common.recyclerview.ViewWrapper;
import at.or.wellarel.gui.diaries.DiaryType;
import at.or.wellarel.gui.diaries.diary.common.DiaryCellSmall;
import at.or.wellarel.gui.diaries.diary.common.DiaryCellSmall_;
import at.or.wellarel.gui.diaries.diary.common.DiaryFragment;
import at.or.wellarel.gui.diaries.diary.common.chart.ChartUtil;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.util.DecimalFormatUtil;
import at.or.wellarel.util.Log;

import com.github.mikephil.charting.charts.LineChart;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class DiaryFragmentBloodGlucose extends DiaryFragment<ViewWrapper<DiaryCellSmall>, DiaryEntryBloodGlucose> {

    private static final String LOG_TAG = "DiaryFragmentBloodGlucose";

    /**
     * The base onCreate runs first, then the fragment is injected through the activity component
     * so injected members are set before later lifecycle callbacks.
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
        return getString(R.string.diary_blood_glucose_title);
    }

    @Override
    protected DiaryType getDiaryType() {
        return DiaryType.BLOOD_GLUCOSE;
    }

    @Override
    protected List<DiaryEntryBloodGlucose> getAvailableEntries(DatabaseManager databaseManager, Profile profile) throws SQLException {
        return databaseManager.queryDiaryEntriesBloodGlucose(profile);
    }

    @Override
    protected boolean deleteAllEntries(DatabaseManager databaseManager, Profile profile) {
        try {
            databaseManager.deleteAllDiaryEntriesBloodGlucose(profile);
            return true;
        } catch (SQLException e) {
            Log.e(LOG_TAG, "Could not delete diary entries.", e);
            return false;
        }
    }

    @Override
    protected ViewWrapper<DiaryCellSmall> createDiaryEntryViewHolder(ViewGroup viewGroup) {
        return new ViewWrapper<>(DiaryCellSmall_.build(getContext()));
    }

    @Override
    protected void bindDiaryEntryViewHolder(ViewWrapper<DiaryCellSmall> viewHolder, final DiaryEntryBloodGlucose diaryEntry) {
        DiaryCellSmall diaryCell = viewHolder.getView();

        // The last argument flags a comment. TextUtils.isEmpty treats null and "" alike, so only a
        // non-empty comment sets it. The value uses the three-argument formatDouble, while the
        // export uses the one-argument form.
        diaryCell.bind(diaryEntry.getDate(),
                getString(R.string.diary_bloodglucose_cell_title),
                getString(R.string.diary_bloodglucose_cell_value, DecimalFormatUtil.formatDouble(diaryEntry.getBloodGlucose(), 0, 2)),
                !TextUtils.isEmpty(diaryEntry.getComment()));

        diaryCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDiaryEntryDetail(diaryEntry.getId());
            }
        });
    }

    @Override
    protected LineChart getChartForEntries(List<DiaryEntryBloodGlucose> diaryEntries) {
        // Hands all entries to ChartUtil.prepareChart with the fixed bounds 0.0 and 170.0.
        return ChartUtil.prepareChart(diaryEntries, getContext(), 0.0, 170.0);
    }

    @Override
    protected String parseDiaryEntriesForEmailExport(List<DiaryEntryBloodGlucose> diaryEntries) {
        StringBuilder exportDescription = new StringBuilder();

        for (DiaryEntryBloodGlucose entry : diaryEntries) {
            // A new SimpleDateFormat is made per entry with a fixed day.month.year, 24-hour time
            // pattern and German locale, so the layout does not follow device settings; the
            // default time zone still applies.
            String entryDescription = getString(R.string.diarydetail_bloodsugar_entry_description,
                    new SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.GERMAN).format(entry.getDate()),
                    DecimalFormatUtil.formatDouble(entry.getBloodGlucose()),
                    entry.getComment());

            exportDescription.append(entryDescription).append("\n");
        }
        return exportDescription.toString();
    }

}
