/*
 * Sets the repository and tracker fields of a VaccinesFragment from two Providers held since
 * construction. injectMembers asks each provider for a value on every call, the repository first
 * and then the tracker, and passes each value to its static setter. The setters can also be called
 * directly with objects already in hand. Whether repeated injections receive the same objects
 * depends only on the providers.
 */
package at.or.wellarel.gui.vaccinationrecord.vaccines;

import at.or.wellarel.data.VaccineRepository;
import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VaccinesFragment_MembersInjector implements MembersInjector<VaccinesFragment> {
  private final Provider<VaccineRepository> vaccineRepositoryProvider;

  private final Provider<Tracker> trackerProvider;

  public VaccinesFragment_MembersInjector(Provider<VaccineRepository> vaccineRepositoryProvider,
      Provider<Tracker> trackerProvider) {
    this.vaccineRepositoryProvider = vaccineRepositoryProvider;
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<VaccinesFragment> create(
      Provider<VaccineRepository> vaccineRepositoryProvider,
      Provider<Tracker> trackerProvider) {
    return new VaccinesFragment_MembersInjector(vaccineRepositoryProvider, trackerProvider);
  }

  @Override
  public void injectMembers(VaccinesFragment instance) {
    injectVaccineRepository(instance, vaccineRepositoryProvider.get());
    injectTracker(instance, trackerProvider.get());
  }

  public static void injectVaccineRepository(
      VaccinesFragment instance, VaccineRepository vaccineRepository) {
    // Writes the field directly rather than through a setter, so the field must stay visible to
    // this class, not private.
    instance.vaccineRepository = vaccineRepository;
  }

  public static void injectTracker(VaccinesFragment instance, Tracker tracker) {
    instance.tracker = tracker;
  }
}
