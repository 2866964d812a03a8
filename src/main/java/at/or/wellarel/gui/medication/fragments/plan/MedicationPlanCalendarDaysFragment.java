/*
 * Screen for editing a list of dates shown in a RecyclerView through a CalendarDaysAdapter, which
 * holds the current list. The dates survive recreation through the saved-state Bundle and are
 * seeded back into the adapter when the views are set up. A delete mode swaps which menu items are
 * visible so that checked dates can be removed. Pressing back either leaves delete mode or returns
 * the dates to the activity as a RESULT_OK result under BUNDLE_CALENDAR_DAYS.
 */
package at.or.wellarel.gui.medication.fragments.plan;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.gui.base.BackKeyListener;
import at.or.wellarel.gui.base.ProfileAwareFragment;
import at.or.wellarel.gui.common.dialogs.CustomDatePickerDialog;
import at.or.wellarel.gui.medication.fragments.plan.calendar.CalendarDaysAdapter;
import at.or.wellarel.tracking.Tracker;
import at.or.wellarel.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class MedicationPlanCalendarDaysFragment extends ProfileAwareFragment implements BackKeyListener {

	/**
	 * The same key is used for saved instance state and for the result Intent extras.
	 */
	public static final String BUNDLE_CALENDAR_DAYS = "calendar_days";
	/**
	 * Dereferenced in initRecyclerView, so it must be assigned before afterViews runs.
	 */
	RecyclerView mRecyclerView;

	@Inject
	protected Tracker tracker;
	private MenuItem mDeleteMenuItem;
	private MenuItem mAddMenuItem;
	private CalendarDaysAdapter mCalendarAdapter;
	private MenuItem mDeleteTextMenuItem;
	private boolean mDeleteModeActive;
	/**
	 * Dates restored from saved state; they are only fed into the adapter when initRecyclerView
	 * runs.
	 */
	ArrayList<Date> mDates;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection follows super.onCreate and must finish before onResume uses tracker.
		ApoAppApplication.getInstance(requireContext()).appComponent.activityComponent(new at.or.wellarel.injection.modules.ActivityModule(this)).inject(this);
	}

	public MedicationPlanCalendarDaysFragment() {
	}

	@Override
	public void onResume() {
		super.onResume();
		tracker.sendScreen(R.string.ga_keyword_medication_plan_calendardays);
	}

	@Override
	protected void afterViews() {
		initRecyclerView();

		super.afterViews();
	}

	private void initRecyclerView() {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());
		mRecyclerView.setLayoutManager(linearLayoutManager);
		mCalendarAdapter = new CalendarDaysAdapter(getContext());
		mRecyclerView.setAdapter(mCalendarAdapter);
		if (mDates != null) {
			for (Date date : mDates) {
				mCalendarAdapter.addDate(date);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Restores the saved dates only; returning null means this method supplies no view of its
		// own.
		if (savedInstanceState != null) {
			@SuppressWarnings("unchecked") // This cast should always succeed as the dates are only set via a list of dates
			final ArrayList<Date> dates = (ArrayList<Date>) savedInstanceState.getSerializable(BUNDLE_CALENDAR_DAYS);
			this.mDates = dates;
		}
		return null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mCalendarAdapter != null) {
			// Copies the adapter's dates into a new ArrayList so a Serializable list is stored; if
			// the adapter was never built, nothing is saved.
			mDates = new ArrayList<>(mCalendarAdapter.getDates());
			outState.putSerializable(BUNDLE_CALENDAR_DAYS, mDates);
		}
	}


	void initMenuItemDeleteText(MenuItem delete) {
		mDeleteTextMenuItem = delete;
	}

	/**
	 * Setting the delete item also sets its visibility from the current adapter contents.
	 */
	void initMenuItemDelete(MenuItem delete) {
		mDeleteMenuItem = delete;
		updateDeleteIcon();
	}

	void initMenuItemAdd(MenuItem add) {
		mAddMenuItem = add;
	}

	void onDeleteClicked() {
		toggleDeleteModeActive();
	}

	/**
	 * Removes the checked dates and leaves delete mode; it assumes delete mode is active, because
	 * the toggle flips it.
	 */
	void onDeleteTextClicked() {
		mCalendarAdapter.removeCheckedItems();
		toggleDeleteModeActive();
		updateDeleteIcon();
	}

	/**
	 * Shows the delete item only when the adapter has at least one section, and does nothing until
	 * both the item and the adapter exist.
	 */
	private void updateDeleteIcon() {
		if (mDeleteMenuItem != null) {
			if (mCalendarAdapter != null) {
				if (mCalendarAdapter.getSectionCount() == 0) {
					mDeleteMenuItem.setVisible(false);
				} else {
					mDeleteMenuItem.setVisible(true);
				}
			}
		}
	}

	void onAdd() {
		Log.d("Add pressed");
		CustomDatePickerDialog dateDialog = new CustomDatePickerDialog();
		dateDialog.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// Only year, month and day are set, so the time of day stays at the current time;
				// month is zero-based, as DatePicker passes it.
				Calendar cal = Calendar.getInstance();
				cal.set(year, month, dayOfMonth);
				mCalendarAdapter.addDate(cal.getTime());
				updateDeleteIcon();
			}
		});
		dateDialog.show(getChildFragmentManager(), "startDatePicker");
	}

	/**
	 * updateOptionsMenu uses all three menu items, so they must all have been set through the init
	 * methods first.
	 */
	private void toggleDeleteModeActive() {
		mDeleteModeActive = !mDeleteModeActive;
		updateOptionsMenu();
		mCalendarAdapter.setDeleteModeActive(mDeleteModeActive);
		mCalendarAdapter.notifyDataSetChanged();
	}

	private void updateOptionsMenu() {
		// Outside delete mode, add and delete are shown; in delete mode only the item that removes
		// checked dates is shown.
		if (!mDeleteModeActive) {
			mAddMenuItem.setVisible(true);
			mDeleteMenuItem.setVisible(true);
			mDeleteTextMenuItem.setVisible(false);
		} else {
			mAddMenuItem.setVisible(false);
			mDeleteMenuItem.setVisible(false);
			mDeleteTextMenuItem.setVisible(true);
		}
	}

	private List<Date> getDates() {
		return mCalendarAdapter.getDates();
	}

	public void finish() {
		// Back in delete mode only leaves that mode; otherwise the dates are copied into the
		// result and the activity closes.
		if (mDeleteModeActive) {
			toggleDeleteModeActive();
		} else {
			FragmentActivity activity = requireActivity();
			Bundle bundle = new Bundle();
			bundle.putSerializable(BUNDLE_CALENDAR_DAYS, new ArrayList<>(getDates()));
			Intent intent = new Intent();
			intent.putExtras(bundle);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
	}

	@Override
	public boolean onBackPressed() {
		finish();
		// Returning true marks the back press as handled.
		return true;
	}

	@Override
	protected void onActiveProfileChanged(Profile activeProfile) {
		// The profile's color is applied to the adapter's titles; mCalendarAdapter must already
		// exist.
		int color = activeProfile.getColor().getColor();
		mCalendarAdapter.setTitleColor(color);
	}
}
