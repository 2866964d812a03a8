/*
 * Dagger members injector that sets the fragment's tracker field from a Provider, either through
 * injectMembers or through the static injectTracker.
 */
package at.or.wellarel.gui.vaccinationrecord.vaccinations;

import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VaccinationsFragmentSortable_MembersInjector implements MembersInjector<VaccinationsFragmentSortable> {
  private final Provider<Tracker> trackerProvider;

  public VaccinationsFragmentSortable_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<VaccinationsFragmentSortable> create(
      Provider<Tracker> trackerProvider) {
    return new VaccinationsFragmentSortable_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(VaccinationsFragmentSortable instance) {
    // The provider is asked again on each call, so each injection gets whatever instance it
    // supplies.
    injectTracker(instance, trackerProvider.get());
  }

  public static void injectTracker(VaccinationsFragmentSortable instance, Tracker tracker) {
    // Direct field assignment works because the field is protected and this class is in the same
    // package.
    instance.tracker = tracker;
  }
}
