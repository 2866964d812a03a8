/*
 * Dagger members injector that assigns the fragment's tracker field. Each injectMembers call takes
 * a fresh value from the Provider, so the provider's scope decides whether instances are shared.
 */
package at.or.wellarel.gui.vaccinationrecord.reminders.detail;

import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VaccinationReminderFragment_MembersInjector implements MembersInjector<VaccinationReminderFragment> {
  private final Provider<Tracker> trackerProvider;

  public VaccinationReminderFragment_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<VaccinationReminderFragment> create(Provider<Tracker> trackerProvider) {
    return new VaccinationReminderFragment_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(VaccinationReminderFragment instance) {
    injectTracker(instance, trackerProvider.get());
  }

  public static void injectTracker(VaccinationReminderFragment instance, Tracker tracker) {
    // Writes the field directly, which only works because the field is protected and this class is
    // in the same package.
    instance.tracker = tracker;
  }
}
