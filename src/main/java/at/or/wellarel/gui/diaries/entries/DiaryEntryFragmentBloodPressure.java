/*
 * Fragment for creating, editing and deleting a blood-pressure diary entry of the active profile
 * through the DiaryEntryFragment hooks. afterViews fills the systolic, diastolic, pulse, comment
 * and arrhythmia inputs from a stored entry and attaches a decimal-number watcher to each of the
 * three measurement fields. isInputValid checks all three, and persistDiaryEntry parses them into
 * a new or existing entry that is saved through DatabaseManager. Failures are logged and surface
 * as null or false.
 */
package at.or.wellarel.gui.diaries.entries;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.diary.DiaryEntryBloodPressure;
import at.or.wellarel.gui.common.inputvalidation.InputTextWatcher;
import at.or.wellarel.gui.common.inputvalidation.validators.InputValidatorDecimalNumber;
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

public class DiaryEntryFragmentBloodPressure extends DiaryEntryFragment<DiaryEntryBloodPressure> {

	private static final String LOG_TAG = "DiaryEntryBloodPressureFragment";

	TextInputEditText txtSystolic;
	TextInputLayout vgpSystolic;
	TextInputEditText txtDiastolic;
	TextInputLayout vgpDiastolic;
	TextInputEditText txtPulseFrequency;
	TextInputLayout vgpPulseFrequency;
	TextInputEditText txtComment;
	SwitchCompat cbxCardiacArrhythmia;

	List<TextView> sections;

	private InputTextWatcher mSystolicWatcher;
	private InputTextWatcher mDiastolicWatcher;
	private InputTextWatcher mPulseFrequencyWatcher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Injects dependencies through the application component using an ActivityModule for this
		// fragment.
		ApoAppApplication.getInstance(requireContext()).appComponent.activityComponent(new ActivityModule(this)).inject(this);
	}

	@Override
	protected void onActiveProfileChanged(Profile activeProfile) {
		super.onActiveProfileChanged(activeProfile);
		// Recolours every section heading with the active profile's colour whenever the profile
		// changes.
		for (TextView txtSection : sections) {
			txtSection.setTextColor(ContextCompat.getColor(getContext(), activeProfile.getColor().getColor()));
		}
	}

	@Override
	protected int getDateTimeFragmentContainerId() {
		return R.id.fragment_diary_entry_bloodpressure_datetime_fragment;
	}

	@Override
	protected void afterViews(DiaryEntryBloodPressure diaryEntry) {

		// Only an existing entry pre-fills the inputs; a new entry starts with empty fields and
		// the switch as laid out.
		if (diaryEntry != null) {
			this.txtSystolic.setText(DecimalFormatUtil.formatDouble(diaryEntry.getSystolicPressure()));
			this.txtDiastolic.setText(DecimalFormatUtil.formatDouble(diaryEntry.getDiastolicPressure()));
			this.txtPulseFrequency.setText(DecimalFormatUtil.formatDouble(diaryEntry.getPulseFrequency()));
			this.txtComment.setText(diaryEntry.getComment());
			this.cbxCardiacArrhythmia.setChecked(diaryEntry.isCardiacArrhythmia());
		}

		// Each of the three measurement fields gets its own watcher with a decimal-number
		// validator; the comment and the arrhythmia switch are not validated.
		mSystolicWatcher = new InputTextWatcher(vgpSystolic, true);
		mSystolicWatcher.add(new InputValidatorDecimalNumber(true));
		mSystolicWatcher.register();
		mDiastolicWatcher = new InputTextWatcher(vgpDiastolic, true);
		mDiastolicWatcher.add(new InputValidatorDecimalNumber(true));
		mDiastolicWatcher.register();
		mPulseFrequencyWatcher = new InputTextWatcher(vgpPulseFrequency, true);
		mPulseFrequencyWatcher.add(new InputValidatorDecimalNumber(true));
		mPulseFrequencyWatcher.register();
	}

	@Override
	protected DiaryEntryBloodPressure queryDiaryEntryFromDatabase(DatabaseManager databaseManager,
			Profile activeProfile, int diaryEntryId) {

		try {
			// The query is scoped to the active profile; on SQLException the error is logged and
			// null is returned.
			return databaseManager.queryDiaryEntryBloodPressure(diaryEntryId, activeProfile);
		} catch(SQLException e) {
			Log.e(LOG_TAG, "Could not load diary entry from database.", e);
		}

		return null;
	}

	@Override
	protected boolean deleteDiaryEntry(DatabaseManager databaseManager, DiaryEntryBloodPressure diaryEntry) {

		try {
			// Returns the manager's result; a database error is logged and reported as false.
			return databaseManager.deleteDiaryEntry(diaryEntry);
		} catch (SQLException e) {
			Log.e(LOG_TAG, "Could not delete diary entry.", e);
		}

		return false;
	}

	@Override
	protected Dao.CreateOrUpdateStatus persistDiaryEntry(DatabaseManager databaseManager,
			DiaryEntryBloodPressure diaryEntry, Profile activeProfile) {

		// A null result means nothing was saved: no date was selected, some input did not parse,
		// or the database failed.
		Dao.CreateOrUpdateStatus status = null;

		try {
			Date entryDate = this.getSelectedDate();
			// All three values are parsed before the date check, so one unparsable field stops the
			// whole save through the ParseException branch.
			Double systolicPressure = DecimalFormatUtil.parse(this.txtSystolic.getText().toString());
			Double diastolicPressure = DecimalFormatUtil.parse(this.txtDiastolic.getText().toString());
			Double pulseFrequency = DecimalFormatUtil.parse(this.txtPulseFrequency.getText().toString());
			boolean cardiacArrhythmia = this.cbxCardiacArrhythmia.isChecked();
			String comment = txtComment.getText().toString();

			if (entryDate != null) {
				// New entries are built for the active profile; an existing entry keeps its
				// profile and gets every edited field, including the arrhythmia flag, set before
				// createOrUpdate writes it.
				if (diaryEntry == null) {
					diaryEntry = new DiaryEntryBloodPressure(activeProfile, entryDate, comment, systolicPressure, diastolicPressure, pulseFrequency, cardiacArrhythmia);
				} else {
					diaryEntry.setDate(entryDate);
					diaryEntry.setSystolicPressure(systolicPressure);
					diaryEntry.setDiastolicPressure(diastolicPressure);
					diaryEntry.setPulseFrequency(pulseFrequency);
					diaryEntry.setComment(comment);
					diaryEntry.setCardiacArrhythmia(cardiacArrhythmia);
				}

				status = databaseManager.createOrUpdate(diaryEntry);
			}
		} catch (ParseException e) {
			Log.e(LOG_TAG, "Could not save diary entry due to invalid user input.", e);
		} catch (SQLException e) {
			Log.e(LOG_TAG, "Could not create or update diary entry in database.", e);
		}

		return status;
	}

	@Override
	protected boolean isInputValid(boolean showError) {

		// Before afterViews has created the watchers there is nothing to check, so input counts as
		// valid.
		if (mSystolicWatcher == null || mDiastolicWatcher == null || mPulseFrequencyWatcher == null) {
			return true;
		}

		// every watcher validates, so all fields show their state
		boolean diastolicValid = mDiastolicWatcher.validateInput(showError);
		boolean systolicValid = mSystolicWatcher.validateInput(showError);
		boolean pulseFrequencyValid = mPulseFrequencyWatcher.validateInput(showError);

		// The results are combined only after all three calls, because putting the calls directly
		// inside && would skip the later ones once one of them failed.
		return systolicValid && diastolicValid && pulseFrequencyValid;
	}
}
