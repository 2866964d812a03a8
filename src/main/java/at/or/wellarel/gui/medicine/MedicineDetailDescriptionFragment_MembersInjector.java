/*
 * Dagger members injector that fills the fragment's tracker field: injectMembers takes one Tracker
 * from the provider on each call and passes it to the static injectTracker, which writes the
 * protected field directly and can also be called on its own.
 */
package at.or.wellarel.gui.medicine;

import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MedicineDetailDescriptionFragment_MembersInjector
    implements MembersInjector<MedicineDetailDescriptionFragment> {
  private final Provider<Tracker> trackerProvider;

  public MedicineDetailDescriptionFragment_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<MedicineDetailDescriptionFragment> create(
      Provider<Tracker> trackerProvider) {
    return new MedicineDetailDescriptionFragment_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(MedicineDetailDescriptionFragment instance) {
    injectTracker(instance, trackerProvider.get());
  }

  public static void injectTracker(MedicineDetailDescriptionFragment instance, Tracker tracker) {
    instance.tracker = tracker;
  }
}
