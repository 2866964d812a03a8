/*
 * Assigns the Tracker into MedicationPlanTimesEditFragment's tracker field. create builds an
 * injector from a Provider, and injectMembers takes a fresh value from that Provider on each call
 * and hands it to injectTracker, which sets the field directly.
 */
package at.or.wellarel.gui.medication.fragments.plan;

import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MedicationPlanTimesEditFragment_MembersInjector implements MembersInjector<MedicationPlanTimesEditFragment> {
  private final Provider<Tracker> trackerProvider;

  public MedicationPlanTimesEditFragment_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<MedicationPlanTimesEditFragment> create(
      Provider<Tracker> trackerProvider) {
    return new MedicationPlanTimesEditFragment_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(MedicationPlanTimesEditFragment instance) {
    // The provider is asked once per injected instance, so whether instances share a tracker
    // depends on the provider's scope.
    injectTracker(instance, trackerProvider.get());
  }

  public static void injectTracker(MedicationPlanTimesEditFragment instance, Tracker tracker) {
    instance.tracker = tracker;
  }
}
