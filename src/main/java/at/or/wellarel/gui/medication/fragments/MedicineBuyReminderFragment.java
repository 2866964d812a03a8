/*
 * Edits the single buy reminder of a medicine: it loads the reminder, its interval in days and its
 * one reminder time, shows them in the form, and writes the form back into a Reminder when saved.
 * afterViews runs initBuyReminder before the date and time child fragments are looked up and
 * updateUI fills the widgets, so updateUI can rely on mBuyReminder, mInterval and mTime. Saving
 * and deleting are driven through the SaveFragment hooks save, delete and isEditing. Each outcome
 * is passed on to an optional BuyReminderListener. mInterval and mTime survive recreation through
 * instance state.
 */
package at.or.wellarel.gui.medication.fragments;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.data.DataAccessHandler;
import at.or.wellarel.data.entities.MedicineDetail;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.Reminder;
import at.or.wellarel.data.entities.ReminderInterval;
import at.or.wellarel.data.entities.ReminderTime;
import at.or.wellarel.gui.common.dialogs.AlertDialog;
import at.or.wellarel.gui.common.dialogs.NumberPickerDialog;
import at.or.wellarel.gui.common.fragments.DateFragment;
import at.or.wellarel.gui.common.fragments.SaveFragment;
import at.or.wellarel.gui.common.fragments.TimeFragment;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;
import at.or.wellarel.util.Log;

import com.google.android.material.textfield.TextInputEditText;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.joda.time.LocalDate;

@EFragment(R.layout.fragment_medication_buy_reminder)
@OptionsMenu(R.menu.menu_medication_buy_reminder)
public class MedicineBuyReminderFragment extends SaveFragment implements AlertDialog.AlertDialogListener
{
	/**
	 * Receives the save and delete outcomes that the onItem hooks below pass on, one method for
	 * each outcome.
	 */
	public interface BuyReminderListener
	{
		void onBuyReminderSaveSuccess();

		void onBuyReminderSaveError();

		void onBuyReminderSaveSkipped();

		void onBuyReminderDeleteSuccess();

		void onBuyReminderDeleteError();

	}


	private static final String FRAGMENT_DELETE_TAG = "delete_fragment";

	@FragmentArg
	MedicineDetail medicineDetail;

	/**
	 * Set by the Dagger activity component in onCreate, so it is available by the time onResume
	 * sends the screen view.
	 */
	@Inject
	protected Tracker tracker;

	@Bean
	DataAccessHandler mDataAccessHandler;

	DateFragment mDateFragment;

	TimeFragment mTimeFragment;

	@ViewById(R.id.medication_buy_reminder_notes_txt)
	TextInputEditText mNotesTxt;

	@ViewById(R.id.medication_buy_reminder_interval_txt)
	TextView mIntervalTxt;

	@ViewById(R.id.medication_buy_reminder_activate_switch)
	SwitchCompat mSwitch;

	@ViewById(R.id.medication_buy_reminder_section_reminder)
	TextView mSectionReminderTxt;

	@ViewById(R.id.medication_buy_reminder_section_interval)
	TextView mSectionIntervalTxt;

	@ViewById(R.id.medication_buy_reminder_section_note)
	TextView mSectionNoteTxt;

	/**
	 * Interval in days. 0 means nothing was restored yet and -1 means the user has not chosen an
	 * interval. Values from 1 to 365 come from the picker or the stored reminder.
	 */
	@InstanceState
	protected int mInterval = 0;

	/**
	 * Time of day of the reminder, taken from the first stored ReminderTime when one exists.
	 */
	@InstanceState
	protected Date mTime;

	/**
	 * Null while the medicine has no buy reminder. It becomes non-null once updateReminderFromUI
	 * builds a new one.
	 */
	private Reminder mBuyReminder;

	private BuyReminderListener mBuyReminderListener;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Injection has to happen here, after super.onCreate, so that tracker is set before any
		// lifecycle callback uses it.
		ApoAppApplication.getInstance(requireContext()).appComponent
				.activityComponent(new ActivityModule(this)).inject(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		tracker.sendScreen(R.string.ga_keyword_medication_supplyreminder);
	}

	@Override
	protected void onActiveProfileChanged(Profile activeProfile)
	{
		// The profile colour is a resource id and must be resolved against the context before it
		// can be used as a text colour.
		@ColorRes int profileColor = activeProfile.getColor().getColor();
		int sectionColor = ContextCompat.getColor(getContext(), profileColor);

		// Set the profile color for the label texts
		mSectionReminderTxt.setTextColor(sectionColor);
		mSectionIntervalTxt.setTextColor(sectionColor);
		mSectionNoteTxt.setTextColor(sectionColor);
	}

	@Override
	@AfterViews
	protected void afterViews()
	{
		super.afterViews();

		setTitle(R.string.medication_buy_reminder);

		initBuyReminder();
		initDateFragment();
		initTimeFragment();

		updateUI();
	}

	/**
	 * Hides delete for a medicine without a buy reminder, since there is nothing to delete. The
	 * result depends on mBuyReminder at the time the menu is built.
	 */
	void initDeleteMenuItem(@NonNull MenuItem deleteItem)
	{
		if (mBuyReminder == null)
		{
			deleteItem.setVisible(false);
		}
	}

	/**
	 * The add action is shown only while no reminder exists yet, so it is hidden as soon as one is
	 * loaded.
	 */
	void initSaveMenuItem(@NonNull MenuItem saveItem)
	{
		if (mBuyReminder != null)
		{
			saveItem.setVisible(false);
		}
	}

	@OptionsItem(R.id.menu_medication_buy_reminder_add)
	void onSaveClicked()
	{
		// validateInput(true) marks bad fields, so saving proceeds only when the date, time and
		// interval all pass.
		if (validateInput(true))
		{
			saveItem();
		}
	}

	@OptionsItem(R.id.menu_medication_buy_reminder_delete)
	void onDeleteClicked()
	{
		// The dialog result comes back through onPositiveClicked, with FRAGMENT_DELETE_TAG telling
		// it apart from other dialogs.
		AlertDialog alertDialog = AlertDialog.newInstance(getString(R.string.medication_buy_reminder_delete_title),
				getString(R.string.medication_buy_reminder_delete_message),
				getString(R.string.medication_buy_reminder_delete_yes),
				getString(R.string.medication_buy_reminder_delete_no));

		alertDialog.show(getChildFragmentManager(), FRAGMENT_DELETE_TAG);
	}

	private void initBuyReminder()
	{
		// Unless a value was already restored, mInterval starts at -1, meaning no interval chosen,
		// and is replaced only if the stored reminder has an interval.
		mBuyReminder = medicineDetail.getBuyReminder();

		// Example: a fresh start leaves mInterval at 0, so it becomes -1 and then takes a stored
		// duration of 30. A restored 14, or a restored -1, is not 0, so it is kept even if the
		// stored reminder says 30.
		boolean intervalRestored = mInterval != 0;
		if (!intervalRestored)
		{
			mInterval = -1;
		}

		if (mBuyReminder != null)
		{
			ReminderInterval interval = mDataAccessHandler.getReminderInterval(mBuyReminder.getId());
			mBuyReminder.setReminderInterval(interval);
			if (interval != null && !intervalRestored)
			{
				mInterval = interval.getTakingDuration();
			}

			List<ReminderTime> reminderTimes = mDataAccessHandler.getReminderTimesForReminder(mBuyReminder.getId());
			// The list is copied into a new ArrayList before it is attached to the reminder.
			mBuyReminder.setReminderTimes(new ArrayList<>(reminderTimes));
			if (reminderTimes.size() > 0)
			{
				//we only support one time in buyreminders
				mTime = reminderTimes.get(0).getTime();
			}
		}
	}

	@Click(R.id.medication_buy_reminder_interval_cell)
	void onIntervalCellClicked()
	{
		NumberPickerDialog npDialog = new NumberPickerDialog();

		npDialog.setTitle(R.string.medication_buy_reminder_interval_hint);

		// do not allow 0 and N > 365
		npDialog.setRange(1, 365);
		// With no interval chosen yet (-1) the picker opens at its minimum of 1 instead of an
		// out-of-range value.
		if (mInterval == -1)
		{
			npDialog.setValue(1);
		}
		else
		{
			npDialog.setValue(mInterval);
		}
		npDialog.setNumberSetListener(new NumberPickerDialog.NumberSetListener()
		{
			@Override
			public void onNumberSet(int number)
			{
				mInterval = number;

				mIntervalTxt.setText(Integer.toString(number));
				// Resets the style in case validateInput had switched the text to the error
				// appearance.
				setIntervalTextAppearance(R.style.Text_Regular_Small_Black54);
			}
		});
		npDialog.show(getChildFragmentManager(), "numberPickerDialog");
	}

	@Click(R.id.medication_buy_reminder_activate_switch_cell)
	void onActivateCellClicked()
	{
		mSwitch.toggle();
	}

	void initDateFragment()
	{
		// Both date and time child fragments are looked up by id from the layout. A layout without
		// them would fail with a NullPointerException at the setTitle call.
		mDateFragment = (DateFragment) getChildFragmentManager()
				.findFragmentById(R.id.fragment_medication_buy_reminder_date);
		mDateFragment.setTitle(getString(R.string.medication_buy_reminder_start));
	}

	void initTimeFragment()
	{
		mTimeFragment = (TimeFragment) getChildFragmentManager()
				.findFragmentById(R.id.fragment_medication_buy_reminder_time);
		mTimeFragment.setTitle(getString(R.string.medication_buy_reminder_time));
	}

	public void setBuyReminderListener(BuyReminderListener buyReminderListener)
	{
		mBuyReminderListener = buyReminderListener;
	}

	/**
	 * Own implementation for validation
	 *
	 * @param showError
	 */
	@Override
	protected boolean validateInput(boolean showError)
	{
		boolean valid = true;

		// The && short-circuits, so the time fragment is not validated once the date has failed.
		// The interval check below still runs either way.
		valid = valid && mDateFragment.validateInput(true);

		valid = valid && mTimeFragment.validateInput(true);

		// Catches both 0 and the -1 "not chosen" value. The interval text is replaced with the
		// mandatory-field error.
		if (mInterval <= 0)
		{
			mIntervalTxt.setText(R.string.common_input_validation_error_mandatory);
			setIntervalTextAppearance(R.style.Text_Error);

			valid = false;
		}

		return valid;
	}

	private void setIntervalTextAppearance(int resId)
	{
		mIntervalTxt.setTextAppearance(resId);
	}

	void updateUI()
	{
		//If we do not have a buyreminder, initialize UI with defaults and just return
		if (mBuyReminder == null)
		{
			// For a new reminder only the interval placeholder and an 8:00 default time are set.
			// The switch, date and notes keep their layout defaults.
			mIntervalTxt.setText("-");
			mTimeFragment.setTime(8, 0);
			return;
		}

		mSwitch.setChecked(mBuyReminder.isEnabled());
		mDateFragment.setSelectedDate(mBuyReminder.getStartDate());
		if (mTime != null)
		{
			// we have a stored time, use this
			mTimeFragment.setDate(mTime);
		}
		else
		{
			// default
			mTimeFragment.setTime(8, 0);
		}

		// -1 is shown as "-", matching the placeholder used for a new reminder.
		if (mInterval >= 0)
		{
			mIntervalTxt.setText(Integer.toString(mInterval));
		}
		else
		{
			mIntervalTxt.setText("-");
		}

		mNotesTxt.setText(mBuyReminder.getHint());
	}

	private void updateReminderFromUI()
	{
		// The first save on a new medicine creates the reminder here. From then on isEditing
		// returns true and the delete menu logic treats it as existing.
		if (mBuyReminder == null)
		{
			mBuyReminder = new Reminder();
			mBuyReminder.setMedicine(medicineDetail);
		}

		mBuyReminder.setType(Reminder.ReminderType.REMINDER_BUY);

		mBuyReminder.setIteration(Reminder.ReminderIteration.INTERVAL);

		mBuyReminder.setEnabled(mSwitch.isChecked());

		// Update the ReminderInterval
		ReminderInterval reminderInterval = new ReminderInterval();
		reminderInterval.setReminder(mBuyReminder);
		reminderInterval.setTakingDuration(mInterval);
		mBuyReminder.setReminderInterval(reminderInterval);

		// Update the ReminderTimes
		ReminderTime reminderTime = new ReminderTime();
		// Buy reminders carry exactly one time, always stored under the CUSTOM0 type.
		reminderTime.setType(ReminderTime.Type.CUSTOM0);
		reminderTime.setTime(mTimeFragment.getSelectedTime());
		mBuyReminder.setReminderTimes(new ReminderTime[] { reminderTime });

		LocalDate selectedDate = mDateFragment.getSelectedDate();
		// A missing date selection is stored as a null start date rather than rejected here.
		Date startDate = selectedDate != null ? selectedDate.toDate() : null;

		mBuyReminder.setStartDate(startDate);
		mBuyReminder.setHint(mNotesTxt.getText().toString());
	}

	@Override
	protected Dao.CreateOrUpdateStatus save()
	{
		updateReminderFromUI();
		if (mBuyReminder == null)
		{
			return null;
		}

		// Returns the create-or-update status from the data layer for SaveFragment to act on.
		return mDataAccessHandler.saveReminder(mBuyReminder);
	}

	@Override
	protected boolean delete()
	{
		// Returns true only when a reminder exists and deleteReminder threw no RuntimeException. A
		// failure is logged and reported as false.
		if (mBuyReminder != null)
		{
			boolean deleteFailed = false;

			try
			{
				mDataAccessHandler.deleteReminder(mBuyReminder);
			}
			catch (RuntimeException e)
			{
				deleteFailed = true;
				Log.e(e);
			}

			if (!deleteFailed)
			{
				return true;
			}
		}

		return false;
	}

	@Override
	protected boolean isEditing()
	{
		// True both for a reminder loaded from medicineDetail and for one created by an earlier
		// save attempt.
		return mBuyReminder != null;
	}

	@Override
	protected void onItemSaveSuccess()
	{
		// Each onItem hook forwards to the listener only if one was set with
		// setBuyReminderListener. Without one the outcome is dropped.
		if (mBuyReminderListener != null)
		{
			mBuyReminderListener.onBuyReminderSaveSuccess();
		}
	}

	@Override
	protected void onItemSaveError()
	{
		if (mBuyReminderListener != null)
		{
			mBuyReminderListener.onBuyReminderSaveError();
		}
	}

	@Override
	protected void onItemSaveSkipped()
	{
		if (mBuyReminderListener != null)
		{
			mBuyReminderListener.onBuyReminderSaveSkipped();
		}
	}

	@Override
	protected void onItemDeleteSuccess()
	{
		if (mBuyReminderListener != null)
		{
			mBuyReminderListener.onBuyReminderDeleteSuccess();
		}
	}

	@Override
	protected void onItemDeleteError()
	{
		if (mBuyReminderListener != null)
		{
			mBuyReminderListener.onBuyReminderDeleteError();
		}
	}

	@Override
	public void onPositiveClicked(String tag, Bundle arguments)
	{
		// Only the delete confirmation is handled here. Any other dialog's positive answer goes to
		// the superclass.
		if (FRAGMENT_DELETE_TAG.equals(tag))
		{
			deleteItem();
		}
		else
		{
			super.onPositiveClicked(tag, arguments);
		}
	}

	@Override
	public void onNegativeClicked(String tag)
	{
		super.onNegativeClicked(tag);
	}

}
