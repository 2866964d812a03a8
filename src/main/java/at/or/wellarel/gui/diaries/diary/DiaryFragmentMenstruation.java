/*
 * Menstruation diary for the shared DiaryFragment base. Each DiaryEntryMenstruation holds a Pain
 * level, shown and exported through PainUtil's localized name. The chart gets one axis label per
 * Pain constant, keyed by its ordinal, so the plotted values line up with those names. The title,
 * DiaryType, per-profile query, bulk delete and small cell follow the same pattern as the other
 * diaries.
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
import at.or.wellarel.data.entities.diary.DiaryEntryMenstruation;
import at.or.wellarel.data.entities.diary.Pain;
import at.or.wellarel.gui.common.recyclerview.ViewWrapper;
import at.or.wellarel.gui.diaries.DiaryType;
import at.or.wellarel.gui.diaries.diary.common.DiaryCellSmall;
import at.or.wellarel.gui.diaries.diary.common.DiaryCellSmall_;
import at.or.wellarel.gui.diaries.diary.common.DiaryFragment;
import at.or.wellarel.gui.diaries.diary.common.PainUtil;
import at.or.wellarel.gui.diaries.diary.common.chart.ChartUtil;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.util.Log;

import com.github.mikephil.charting.charts.LineChart;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DiaryFragmentMenstruation extends DiaryFragment<ViewWrapper<DiaryCellSmall>, DiaryEntryMenstruation> {

    private static final String LOG_TAG = "DiaryFragmentMenstruation";

    /**
     * The base onCreate runs first, then injection through the activity component, so injected
     * members are set before later callbacks.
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
        return getString(R.string.diary_menstruation_title);
    }

    @Override
    protected DiaryType getDiaryType() {
        return DiaryType.MENSTRUATION;
    }

    @Override
    protected List<DiaryEntryMenstruation> getAvailableEntries(DatabaseManager databaseManager, Profile profile) throws SQLException {
        return databaseManager.queryDiaryEntriesMenstruation(profile);
    }

    @Override
    protected boolean deleteAllEntries(DatabaseManager databaseManager, Profile profile) {
        try {
            databaseManager.deleteAllDiaryEntriesMenstruation(profile);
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
    protected void bindDiaryEntryViewHolder(ViewWrapper<DiaryCellSmall> viewHolder, final DiaryEntryMenstruation diaryEntry) {
        DiaryCellSmall diaryCell = viewHolder.getView();

        // The comment flag is set only for a non-empty comment, since TextUtils.isEmpty covers
        // both null and "".
        diaryCell.bind(diaryEntry.getDate(),
                getString(R.string.diary_pain_cell_title),
                PainUtil.getLocalizedName(diaryEntry.getPain(), getContext()),
                !TextUtils.isEmpty(diaryEntry.getComment()));

        // Replaced on each bind so a recycled cell opens the entry it currently shows.
        diaryCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDiaryEntryDetail(diaryEntry.getId());
            }
        });
    }

    @Override
    protected LineChart getChartForEntries(List<DiaryEntryMenstruation> diaryEntries) {
        List<ChartUtil.Label> painLabels = new ArrayList<>();
        for (Pain pain : Pain.values()) {
            int painIndex = pain.ordinal();
            String value = PainUtil.getLocalizedName(pain, getContext());
            painLabels.add(new ChartUtil.Label(value, painIndex));
        }

        return ChartUtil.prepareChart(diaryEntries, getContext(), 0.0, Pain.values().length - 1, painLabels);
    }

    @Override
    protected String parseDiaryEntriesForEmailExport(List<DiaryEntryMenstruation> diaryEntries) {
        StringBuilder exportDescription = new StringBuilder();

        for (DiaryEntryMenstruation entry : diaryEntries) {
            // The date uses a fixed day.month.year, 24-hour pattern with German locale and the
            // default time zone; the pain level is the same localized name the cell shows.
            String entryDescription = getString(R.string.diarydetail_pain_entry_description,
                    new SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.GERMAN).format(entry.getDate()),
                    PainUtil.getLocalizedName(entry.getPain(), getContext()),
                    entry.getComment());

            exportDescription.append(entryDescription).append("\n");
        }
        return exportDescription.toString();
    }

}
