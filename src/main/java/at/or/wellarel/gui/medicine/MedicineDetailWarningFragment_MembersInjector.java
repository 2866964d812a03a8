/*
 * Sets the tracker field of a MedicineDetailWarningFragment from a provider, calling get once per
 * injectMembers call.
 */
package at.or.wellarel.gui.medicine;

import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class MedicineDetailWarningFragment_MembersInjector implements MembersInjector<MedicineDetailWarningFragment> {
  private final Provider<Tracker> trackerProvider;

  public MedicineDetailWarningFragment_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<MedicineDetailWarningFragment> create(
      Provider<Tracker> trackerProvider) {
    return new MedicineDetailWarningFragment_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(MedicineDetailWarningFragment instance) {
    injectTracker(instance, trackerProvider.get());
  }

  public static void injectTracker(MedicineDetailWarningFragment instance, Tracker tracker) {
    // Writes the field directly, so tracker must stay non-private and visible within this package.
    instance.tracker = tracker;
  }
}
