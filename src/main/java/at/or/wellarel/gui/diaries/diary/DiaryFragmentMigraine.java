/*
 * Backs the migraine diary screen by filling in the data, list-cell, chart and export hooks of
 * DiaryFragment for DiaryEntryMigraine. Entries are read and deleted per Profile through
 * DatabaseManager. Each entry becomes a small cell showing its date and localized pain name, and
 * tapping the cell opens the entry detail by id. The chart plots pain levels on a y axis labelled
 * with every Pain constant. The export text has one formatted line per entry.
 */
package at.or.wellarel.gui.diaries.diary;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.diary.DiaryEntryMigraine;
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

public class DiaryFragmentMigraine extends DiaryFragment<ViewWrapper<DiaryCellSmall>, DiaryEntryMigraine> {

	private final static String LOG_TAG = "DiaryFragmentMigraine";

	@Override
	public void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection runs after super.onCreate and needs the fragment attached, since
		// requireContext throws when there is no context.
		ApoAppApplication.getInstance(requireContext()).appComponent.activityComponent(new ActivityModule(this)).inject(this);
	}

	@Override
	protected String getDiaryTitle() {
		return getString(R.string.diary_migraine_title);
	}

	@Override
	protected DiaryType getDiaryType() {
		return DiaryType.MIGRAINE;
	}

	@Override
	protected List<DiaryEntryMigraine> getAvailableEntries(@NonNull final DatabaseManager databaseManager, @NonNull final Profile profile) throws SQLException {
		return databaseManager.queryDiaryEntriesMigraine(profile);
	}

	@Override
	protected boolean deleteAllEntries(@NonNull final DatabaseManager databaseManager, @NonNull final Profile profile) {
		// An SQLException is logged and turned into false, so the caller learns of the failure
		// from the return value rather than an exception.
		try {
			databaseManager.deleteAllDiaryEntriesMigraine(profile);
			return true;
		} catch (final SQLException e) {
			Log.e(LOG_TAG, "Could not delete diary entries.", e);
		}

		return false;
	}

	@Override
	protected ViewWrapper<DiaryCellSmall> createDiaryEntryViewHolder(final ViewGroup parent) {
		return new ViewWrapper<>(DiaryCellSmall_.build(getContext()));
	}

	@Override
	protected void bindDiaryEntryViewHolder(ViewWrapper<DiaryCellSmall> viewHolder, final DiaryEntryMigraine entry) {
		final DiaryCellSmall cell = viewHolder.getView();
		// TextUtils.isEmpty counts null as empty, so the comment icon shows only for a comment
		// with at least one character.
		cell.bind(entry.getDate(),
				getString(R.string.diary_pain_cell_title),
				PainUtil.getLocalizedName(entry.getPain(), getContext()),
				!TextUtils.isEmpty(entry.getComment()));
		// The anonymous listener captures this entry, so a recycled cell that is bound again gets
		// a new listener for its new entry.
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDiaryEntryDetail(entry.getId());
			}
		});
	}

	@Override
	protected LineChart getChartForEntries(final List<DiaryEntryMigraine> entries) {
		// Each Pain constant gets one label placed at its ordinal, so the y value of a pain level
		// and its label line up.
		final List<ChartUtil.Label> labels = new ArrayList<>();
		for (final Pain pain : Pain.values()) {
			final int index = pain.ordinal();
			final String description = PainUtil.getLocalizedName(pain, getContext());
			labels.add(new ChartUtil.Label(description, index));
		}

		// The y range runs from ordinal 0 to the last ordinal; with four Pain constants it would
		// be 0 to 3, and it grows by itself when constants are added.
		return ChartUtil.prepareChart(entries, getContext(), 0, Pain.values().length-1, labels);
	}

	@Override
	protected String parseDiaryEntriesForEmailExport(final List<DiaryEntryMigraine> diaryEntries) {
		final StringBuilder result = new StringBuilder();

		DiaryEntryMigraine entry;
		for (int i=0; i < diaryEntries.size(); i++) {
			entry = diaryEntries.get(i);
			// The date is written as day.month.year, hours:minutes in 24-hour form, and a new
			// formatter is built for each entry.
			result.append(getString(R.string.diarydetail_pain_entry_description,
					new SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.GERMAN).format(entry.getDate()),
					PainUtil.getLocalizedName(entry.getPain(), getContext()),
					entry.getComment()));

			// Every entry, including the last, ends with a newline, and an empty list gives an
			// empty string.
			result.append("\n");
		}

		return result.toString();
	}
}
