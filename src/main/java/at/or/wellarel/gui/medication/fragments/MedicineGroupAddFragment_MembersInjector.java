/*
 * Injects the Tracker into MedicineGroupAddFragment's package-visible tracker field. Each
 * injectMembers call takes a value from the provider and assigns it through the static
 * injectTracker.
 */
package at.or.wellarel.gui.medication.fragments;

import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MedicineGroupAddFragment_MembersInjector implements MembersInjector<MedicineGroupAddFragment> {
  private final Provider<Tracker> trackerProvider;

  public MedicineGroupAddFragment_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<MedicineGroupAddFragment> create(Provider<Tracker> trackerProvider) {
    return new MedicineGroupAddFragment_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(MedicineGroupAddFragment instance) {
    injectTracker(instance, trackerProvider.get());
  }

  public static void injectTracker(MedicineGroupAddFragment instance, Tracker tracker) {
    // Overwrites any tracker that was assigned earlier.
    instance.tracker = tracker;
  }
}
