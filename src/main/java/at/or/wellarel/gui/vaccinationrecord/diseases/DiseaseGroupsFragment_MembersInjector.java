/*
 * Dagger members injector that sets a DiseaseGroupsFragment's tracker field, taking the value from
 * the provider on each injectMembers call.
 */
package at.or.wellarel.gui.vaccinationrecord.diseases;

import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DiseaseGroupsFragment_MembersInjector implements MembersInjector<DiseaseGroupsFragment> {
  private final Provider<Tracker> trackerProvider;

  public DiseaseGroupsFragment_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<DiseaseGroupsFragment> create(Provider<Tracker> trackerProvider) {
    return new DiseaseGroupsFragment_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(DiseaseGroupsFragment instance) {
    injectTracker(instance, trackerProvider.get());
  }

  /**
   * Static so a tracker can be assigned without a provider, by writing the package-visible field
   * directly.
   */
  public static void injectTracker(DiseaseGroupsFragment instance, Tracker tracker) {
    instance.tracker = tracker;
  }
}
