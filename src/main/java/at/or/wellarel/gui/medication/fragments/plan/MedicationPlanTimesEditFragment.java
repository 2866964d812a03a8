/*
 * Edits up to six reminder slots (morning, midday, evening, night and two custom ones), each shown
 * by a child MedicationPlanTimesFragment. reminderTimes holds the input list; afterViews calls
 * initFragments, which finds each child by id and hands it the entry of its type, or a fresh
 * unchecked entry if there is none. getResult collects the entries of all checked children in a
 * fixed order, and that list is used both as saved instance state and as the activity result when
 * back is pressed. Dependencies are injected in onCreate, and the tracker is used in onResume.
 */
package at.or.wellarel.gui.medication.fragments.plan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.ReminderTime;
import at.or.wellarel.gui.base.BackKeyListener;
import at.or.wellarel.gui.base.ProfileAwareFragment;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MedicationPlanTimesEditFragment extends ProfileAwareFragment implements BackKeyListener {

	public static final String BUNDLE_TIMES = "times";

	@Inject protected Tracker tracker;

	MedicationPlanTimesFragment mMorningFragment;
	MedicationPlanTimesFragment mMiddayFragment;
	MedicationPlanTimesFragment mEveningFragment;
	MedicationPlanTimesFragment mNightFragment;
	MedicationPlanTimesFragment mCustom0Fragment;
	MedicationPlanTimesFragment mCustom1Fragment;
	TextView mSectionHeaderDefault, mSectionHeaderCustom;

	ArrayList<ReminderTime> reminderTimes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Injection happens in onCreate, so tracker is set before onResume reads it.
		ApoAppApplication.getInstance(requireContext()).appComponent
				.activityComponent(new ActivityModule(this))
				.inject(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		tracker.sendScreen(R.string.ga_keyword_medication_plan_times);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without a bundle, reminderTimes keeps its current value.
		if(savedInstanceState != null) {
			this.reminderTimes = (ArrayList<ReminderTime>) savedInstanceState.getSerializable(BUNDLE_TIMES);
		}
		return null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The collected result is saved here, not the input list, so after recreation unchecked
		// slots come back as fresh unchecked entries.
		outState.putSerializable(BUNDLE_TIMES, getResult());
	}

	@Override
	protected void afterViews() {
		// The children are filled before the base class's afterViews continues.
		initFragments();
		super.afterViews();
	}

	private void addReminderTimeToFragment(ReminderTime.Type type, MedicationPlanTimesFragment fragment) {
		// A null result means the list has no entry of this type; for example, with only MORNING
		// and NIGHT in the list, the midday, evening and both custom slots get fresh entries and
		// start switched off.
		ReminderTime reminderTime = ReminderTime.getReminderTimeByType(reminderTimes, type);
		if(reminderTime == null) {
			reminderTime = new ReminderTime();
			// The fresh entry still gets its type, which the child uses for its title, default
			// time and time range.
			reminderTime.setType(type);
			fragment.setChecked(false);
		} else {
			fragment.setChecked(true);
		}

		// The child refreshes all of its cells from this entry.
		fragment.setReminderTime(reminderTime);
	}
	
	private void initFragments() {
		// Each child must exist in the layout under its id, because the fragment is used right
		// away without a null check.
		mMorningFragment = (MedicationPlanTimesFragment)getChildFragmentManager().findFragmentById(R.id.fragment_medication_plan_times_edit_morning);
		addReminderTimeToFragment(ReminderTime.Type.MORNING, mMorningFragment);

		mMiddayFragment = (MedicationPlanTimesFragment)getChildFragmentManager().findFragmentById(R.id.fragment_medication_plan_times_edit_midday);
		addReminderTimeToFragment(ReminderTime.Type.MIDDAY, mMiddayFragment);

		mEveningFragment = (MedicationPlanTimesFragment)getChildFragmentManager().findFragmentById(R.id.fragment_medication_plan_times_edit_evening);
		addReminderTimeToFragment(ReminderTime.Type.EVENING, mEveningFragment);

		mNightFragment = (MedicationPlanTimesFragment)getChildFragmentManager().findFragmentById(R.id.fragment_medication_plan_times_edit_night);
		addReminderTimeToFragment(ReminderTime.Type.NIGHT, mNightFragment);

		mCustom0Fragment = (MedicationPlanTimesFragment)getChildFragmentManager().findFragmentById(R.id.fragment_medication_plan_times_edit_custom0);
		addReminderTimeToFragment(ReminderTime.Type.CUSTOM0, mCustom0Fragment);

		mCustom1Fragment = (MedicationPlanTimesFragment)getChildFragmentManager().findFragmentById(R.id.fragment_medication_plan_times_edit_custom1);
		addReminderTimeToFragment(ReminderTime.Type.CUSTOM1, mCustom1Fragment);

	}

	private void addReminderTimeFromFragment(List<ReminderTime> reminderTimes, MedicationPlanTimesFragment fragment) {
		ReminderTime reminderTime = fragment.getReminderTime();
		// A child whose switch is off returns null and is left out of the result.
		if(reminderTime != null) {
			reminderTimes.add(reminderTime);
		}
	}

	private ArrayList<ReminderTime> getResult() {
		// The order is always morning, midday, evening, night, custom0, custom1, whatever the
		// order of the input list; if every switch is off the list is empty.
		ArrayList<ReminderTime> reminderTimes = new ArrayList<>();

		addReminderTimeFromFragment(reminderTimes, mMorningFragment);
		addReminderTimeFromFragment(reminderTimes, mMiddayFragment);
		addReminderTimeFromFragment(reminderTimes, mEveningFragment);
		addReminderTimeFromFragment(reminderTimes, mNightFragment);
		addReminderTimeFromFragment(reminderTimes, mCustom0Fragment);
		addReminderTimeFromFragment(reminderTimes, mCustom1Fragment);

		return reminderTimes;
	}

	private void finish() {
		Bundle bundle = new Bundle();
		// The result is RESULT_OK on every exit, carrying whatever slots are currently checked.
		bundle.putSerializable(BUNDLE_TIMES, getResult());

		Intent resultIntent = new Intent();
		resultIntent.putExtras(bundle);
		getActivity().setResult(Activity.RESULT_OK, resultIntent);
		getActivity().finish();
	}

	@Override
	public boolean onBackPressed() {
		// Back is always consumed: it ends the activity with the collected times as its result.
		finish();
		return true;
	}

	@Override
	protected void onActiveProfileChanged(Profile profile) {
		// The profile's colour gives a colour resource id, which ContextCompat turns into the
		// actual colour value for both section headers.
		int color = profile.getColor().getColor();
		int foregroundColor = ContextCompat.getColor(getContext(), color);

		mSectionHeaderCustom.setTextColor(foregroundColor);
		mSectionHeaderDefault.setTextColor(foregroundColor);
	}
}
