/*
 * Backs the weight diary screen by filling in the DiaryFragment hooks for DiaryEntryWeight, which
 * holds a weight and an optional height and abdominal girth. Entries are read and deleted per
 * Profile through DatabaseManager. Each entry is bound to a large three-value cell, and tapping
 * the cell opens the entry detail by id. The chart uses a fixed y range. The export text has one
 * formatted line per entry, with "-" standing for a missing optional measurement.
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
import at.or.wellarel.data.entities.diary.DiaryEntryWeight;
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
import java.util.List;
import java.util.Locale;

public class DiaryFragmentWeight extends DiaryFragment<ViewWrapper<DiaryCellLarge>, DiaryEntryWeight> {

	private final static String LOG_TAG = "DiaryFragmentWeight";

	@Override
	public void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection runs after super.onCreate and needs the fragment attached, because
		// requireContext throws otherwise.
		ApoAppApplication.getInstance(requireContext()).appComponent.activityComponent(new ActivityModule(this)).inject(this);
	}

	@Override
	protected String getDiaryTitle() {
		return getString(R.string.diary_weight_title);
	}

	@Override
	protected DiaryType getDiaryType() {
		return DiaryType.WEIGHT;
	}

	@Override
	protected List<DiaryEntryWeight> getAvailableEntries(@NonNull final DatabaseManager databaseManager, @NonNull final Profile profile) throws SQLException {
		return databaseManager.queryDiaryEntriesWeight(profile);
	}

	@Override
	protected boolean deleteAllEntries(@NonNull DatabaseManager databaseManager, @NonNull Profile profile) {
		try {
			// An SQLException is logged and reported as false instead of being passed on to the
			// caller.
			databaseManager.deleteAllDiaryEntriesWeight(profile);
			return true;
		} catch (final SQLException e) {
			Log.e(LOG_TAG, "Could not delete diary entries.", e);
		}

		return false;
	}

	@Override
	protected ViewWrapper<DiaryCellLarge> createDiaryEntryViewHolder(ViewGroup parent) {
		return new ViewWrapper<>(DiaryCellLarge_.build(getContext()));
	}

	@Override
	protected void bindDiaryEntryViewHolder(ViewWrapper<DiaryCellLarge> viewHolder, final DiaryEntryWeight entry) {
		final DiaryCellLarge cell = viewHolder.getView();
		// Weight is formatted without a null check, while height and abdominal girth fall back to
		// "-" when null. The comment flag is true only for a non-empty comment.
		cell.bind(entry.getDate(),
				getString(R.string.diary_weight_cell_weight_title),
				getString(R.string.diary_weight_cell_weight_value, DecimalFormatUtil.formatDouble(entry.getWeight(), 0, 2)),
				getString(R.string.diary_weight_cell_height_title),
				(entry.getHeight() != null) ? getString(R.string.diary_weight_cell_height_value, DecimalFormatUtil.formatDouble(entry.getHeight(), 0, 2)) : "-",
				getString(R.string.diary_weight_cell_abdominal_girth_title),
				(entry.getAbdominalGirth() != null) ? getString(R.string.diary_weight_cell_abdominal_girth_value, DecimalFormatUtil.formatDouble(entry.getAbdominalGirth(), 0, 2)) : "-",
				null,
				!TextUtils.isEmpty(entry.getComment()));
		// The listener captures this entry, so each rebind of a recycled cell replaces the target
		// id.
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDiaryEntryDetail(entry.getId());
			}
		});
	}

	@Override
	protected LineChart getChartForEntries(final List<DiaryEntryWeight> entries) {
		// The y axis is fixed at 0 to 250 whatever the entries hold, so charts of different
		// profiles share one scale.
		return ChartUtil.prepareChart(entries, getContext(),0,250);
	}

	@Override
	protected String parseDiaryEntriesForEmailExport(final List<DiaryEntryWeight> diaryEntries) {
		final StringBuilder result = new StringBuilder();

		DiaryEntryWeight entry;
		String formattedDate, weight, height, abdominalGirth;
		for (int i=0; i < diaryEntries.size(); i++) {
			entry = diaryEntries.get(i);

			// A new formatter per entry writes the date as day.month.year, hours:minutes in
			// 24-hour form.
			formattedDate = new SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.GERMAN).format(entry.getDate());
			// The export uses the one-argument formatDouble overload, whereas the list cell passes
			// 0 and 2, so the two texts may show different decimals.
			weight = DecimalFormatUtil.formatDouble(entry.getWeight());
			height = (entry.getHeight() != null) ? DecimalFormatUtil.formatDouble(entry.getHeight()) : "-";
			abdominalGirth = (entry.getAbdominalGirth() != null) ? DecimalFormatUtil.formatDouble(entry.getAbdominalGirth()) : "-";
			result.append(getString(R.string.diarydetail_weight_entry_description, formattedDate, weight, height, abdominalGirth, entry.getComment()));
			// Each line, including the last, ends with a newline, and an empty list yields an
			// empty string.
			result.append("\n");
		}

		return result.toString();
	}
}
