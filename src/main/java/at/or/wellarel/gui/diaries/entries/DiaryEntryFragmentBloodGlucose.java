/*
 * Fragment for creating, editing and deleting a blood-glucose diary entry of the active profile by
 * filling the DiaryEntryFragment hooks. It loads the entry, fills the glucose and comment fields,
 * validates the glucose field and writes the edited values back through DatabaseManager. Database
 * and parse errors are logged and reported as null or false results instead of being thrown.
 */
package at.or.wellarel.gui.diaries.entries;

import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.diary.DiaryEntryBloodGlucose;
import at.or.wellarel.gui.common.inputvalidation.InputTextWatcher;
import at.or.wellarel.gui.diaries.entries.common.DiaryEntryFragment;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.util.DecimalFormatUtil;
import at.or.wellarel.util.Log;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class DiaryEntryFragmentBloodGlucose extends DiaryEntryFragment<DiaryEntryBloodGlucose> {

	private static final String LOG_TAG = "DiaryEntryFragmentBloodGlucose";

	TextInputEditText txtBloodGlucose;
	TextInputEditText txtComment;

	List<TextView> sections;

	TextInputLayout vgpBloodGlucose;

	private InputTextWatcher mBloodGlucoseTextWatcher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Injects this fragment's dependencies through the application component with an
		// ActivityModule for it, after super.onCreate has run.
		ApoAppApplication.getInstance(requireContext()).appComponent.activityComponent(new ActivityModule(this)).inject(this);
	}

	@Override
	protected void onActiveProfileChanged(Profile activeProfile) {
		super.onActiveProfileChanged(activeProfile);
		// Section headings take the new profile's colour; sections must already be set when this
		// is called.
		for (TextView txtSection : sections) {
			txtSection.setTextColor(ContextCompat.getColor(getContext(), activeProfile.getColor().getColor()));
		}
	}

	@Override
	protected DiaryEntryBloodGlucose queryDiaryEntryFromDatabase(DatabaseManager databaseManager,
			Profile activeProfile, int diaryEntryId) {

		try {
			// The lookup is limited to the active profile; an SQLException is logged and null is
			// returned.
			return databaseManager.queryDiaryEntryBloodGlucose(diaryEntryId, activeProfile);
		} catch(SQLException e) {
			Log.e(LOG_TAG, "Could not load diary entry from database.", e);
		}

		return null;
	}

	@Override
	protected Dao.CreateOrUpdateStatus persistDiaryEntry(DatabaseManager databaseManager,
			DiaryEntryBloodGlucose diaryEntry, Profile activeProfile) {

		// Stays null when no date is selected, the glucose text does not parse, or the save fails.
		Dao.CreateOrUpdateStatus status = null;

		try {
			Date entryDate = super.getSelectedDate();
			// Parsed before the date check, so unparsable text ends the save in the ParseException
			// branch even when no date is set.
			Double bloodGlucose = DecimalFormatUtil.parse(this.txtBloodGlucose.getText().toString());
			String comment = this.txtComment.getText().toString();

			if (entryDate != null) {
				// A null entry means a new one is created for the active profile; an existing
				// entry keeps its profile and only gets its value, date and comment updated.
				if (diaryEntry == null) {
					diaryEntry = new DiaryEntryBloodGlucose(activeProfile, entryDate, comment, bloodGlucose);
				} else {
					diaryEntry.setBloodGlucose(bloodGlucose);
					diaryEntry.setDate(entryDate);
					diaryEntry.setComment(comment);
				}

				status = databaseManager.createOrUpdate(diaryEntry);
			}
		} catch (ParseException e) {
			Log.e(LOG_TAG, "Could not persist diary entry due to invalid user input.", e);
		} catch (SQLException e) {
			Log.e(LOG_TAG, "Could not persist diary entry.", e);
		}

		return status;
	}

	@Override
	protected boolean deleteDiaryEntry(DatabaseManager databaseManager, DiaryEntryBloodGlucose diaryEntry) {

		try {
			return databaseManager.deleteDiaryEntry(diaryEntry);
		} catch (SQLException e) {
			Log.e(LOG_TAG, "Could not delete diary entry.", e);
		}
		return false;
	}

	@Override
	protected boolean isInputValid(boolean showError) {
		// No watcher exists until afterViews has run, and input counts as valid until then.
		if (mBloodGlucoseTextWatcher == null) {
			return true;
		}

		return mBloodGlucoseTextWatcher.validateInput(showError);
	}

	@Override
	protected int getDateTimeFragmentContainerId() {
		return R.id.fragment_diary_entry_bloodglucose_datetime_fragment;
	}

	@Override
	protected void afterViews(DiaryEntryBloodGlucose diaryEntry) {

		if (diaryEntry != null) {
			this.txtBloodGlucose.setText(DecimalFormatUtil.formatDouble(diaryEntry.getBloodGlucose()));
			this.txtComment.setText(diaryEntry.getComment());
		}

		// The watcher is created after the fields are filled from a stored entry, and isInputValid
		// relies on it from then on.
		mBloodGlucoseTextWatcher = new InputTextWatcher(this.vgpBloodGlucose, true);
		mBloodGlucoseTextWatcher.register();
	}
}
