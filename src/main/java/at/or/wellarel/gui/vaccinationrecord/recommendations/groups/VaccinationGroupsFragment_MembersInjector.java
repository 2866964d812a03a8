/*
 * Sets VaccinationGroupsFragment.tracker. injectMembers asks the provider for a Tracker on each
 * call and assigns it through injectTracker, which can also be called directly with a given
 * Tracker.
 */
package at.or.wellarel.gui.vaccinationrecord.recommendations.groups;

import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VaccinationGroupsFragment_MembersInjector
    implements MembersInjector<VaccinationGroupsFragment> {
  private final Provider<Tracker> trackerProvider;

  public VaccinationGroupsFragment_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<VaccinationGroupsFragment> create(
      Provider<Tracker> trackerProvider) {
    return new VaccinationGroupsFragment_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(VaccinationGroupsFragment instance) {
    // Calls the provider every time; whether each call gets the same Tracker depends on the
    // provider.
    injectTracker(instance, trackerProvider.get());
  }

  public static void injectTracker(VaccinationGroupsFragment instance, Tracker tracker) {
    instance.tracker = tracker;
  }
}
