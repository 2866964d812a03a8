/*
 * Sets the tracker field of a MedicationPlanCalendarDaysFragment from a provider, asking the
 * provider for a value on each injectMembers call.
 */
package at.or.wellarel.gui.medication.fragments.plan;

import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MedicationPlanCalendarDaysFragment_MembersInjector implements MembersInjector<MedicationPlanCalendarDaysFragment> {
	public MedicationPlanCalendarDaysFragment_MembersInjector(Provider<Tracker> trackerProvider) {
		this.trackerProvider = trackerProvider;
	}

	public static MembersInjector<MedicationPlanCalendarDaysFragment> create(Provider<Tracker> trackerProvider) {
		return new MedicationPlanCalendarDaysFragment_MembersInjector(trackerProvider);
	}

	@Override
	public void injectMembers(MedicationPlanCalendarDaysFragment instance) {
		injectTracker(instance, trackerProvider.get());
	}

	private final Provider<Tracker> trackerProvider;

	/**
	 * Static, so it can assign the field without an injector instance.
	 */
	public static void injectTracker(MedicationPlanCalendarDaysFragment instance, Tracker tracker) {
		instance.tracker = tracker;
	}
}
