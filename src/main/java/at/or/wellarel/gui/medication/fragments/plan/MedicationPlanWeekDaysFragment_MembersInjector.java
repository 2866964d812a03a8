/*
 * Injects a Tracker into MedicationPlanWeekDaysFragment by assigning its tracker field directly
 * from a provider.
 */
package at.or.wellarel.gui.medication.fragments.plan;

import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MedicationPlanWeekDaysFragment_MembersInjector implements MembersInjector<MedicationPlanWeekDaysFragment> {
  private final Provider<Tracker> trackerProvider;

  public MedicationPlanWeekDaysFragment_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<MedicationPlanWeekDaysFragment> create(
      Provider<Tracker> trackerProvider) {
    return new MedicationPlanWeekDaysFragment_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(MedicationPlanWeekDaysFragment instance) {
    // Asks the provider for a tracker on each call, so whether one instance is shared depends on
    // the provider.
    injectTracker(instance, trackerProvider.get());
  }

  public static void injectTracker(MedicationPlanWeekDaysFragment instance, Tracker tracker) {
    instance.tracker = tracker;
  }
}
