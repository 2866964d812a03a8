/*
 * Dagger members injector that sets VaccinationFragment's tracker field from a provider.
 */
package at.or.wellarel.gui.vaccinationrecord.vaccinations.detail;

import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VaccinationFragment_MembersInjector implements MembersInjector<VaccinationFragment> {
  private final Provider<Tracker> trackerProvider;

  public VaccinationFragment_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<VaccinationFragment> create(
      Provider<Tracker> trackerProvider) {
    return new VaccinationFragment_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(VaccinationFragment instance) {
    // Fetches the tracker from the provider at each injection, so whether instances are shared
    // depends on the provider's binding.
    injectTracker(instance, trackerProvider.get());
  }

  /**
   * Static so that component code can set the field directly on an instance.
   */
  public static void injectTracker(VaccinationFragment instance, Tracker tracker) {
    instance.tracker = tracker;
  }
}
