/*
 * Dagger members injector that assigns the tracker field of MedicineUserImageFragment from a
 * Provider. injectMembers calls trackerProvider.get() on each invocation, so whether instances
 * share one Tracker depends on the provider's binding.
 */
package at.or.wellarel.gui.medication.fragments;

import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MedicineUserImageFragment_MembersInjector implements MembersInjector<MedicineUserImageFragment> {
  private final Provider<Tracker> trackerProvider;

  public MedicineUserImageFragment_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<MedicineUserImageFragment> create(Provider<Tracker> trackerProvider) {
    return new MedicineUserImageFragment_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(MedicineUserImageFragment instance) {
    injectTracker(instance, trackerProvider.get());
  }

  public static void injectTracker(MedicineUserImageFragment instance, Tracker tracker) {
    // Writes the field directly, which requires tracker to be visible from this package.
    instance.tracker = tracker;
  }
}
