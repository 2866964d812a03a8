/*
 * Sets the injected Tracker on a VaccinationRecordFragment through Dagger's MembersInjector
 * contract. Each call to injectMembers takes a Tracker from the provider and writes it into the
 * fragment's protected field. That direct write works because both classes are in the same
 * package.
 */
package at.or.wellarel.gui.vaccinationrecord;

import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VaccinationRecordFragment_MembersInjector implements MembersInjector<VaccinationRecordFragment> {
  private final Provider<Tracker> trackerProvider;

  public VaccinationRecordFragment_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<VaccinationRecordFragment> create(Provider<Tracker> trackerProvider) {
    return new VaccinationRecordFragment_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(VaccinationRecordFragment instance) {
    injectTracker(instance, trackerProvider.get());
  }

  public static void injectTracker(VaccinationRecordFragment instance, Tracker tracker) {
    instance.tracker = tracker;
  }
}
