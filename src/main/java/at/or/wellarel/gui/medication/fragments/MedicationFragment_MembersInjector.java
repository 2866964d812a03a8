/*
 * Dagger members injector that fills MedicationFragment's tracker field. injectMembers takes a
 * Tracker from the provider on each call, and the static injectTracker assigns it directly. The
 * field has to stay non-private for this same-package assignment to compile.
 */
package at.or.wellarel.gui.medication.fragments;

import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MedicationFragment_MembersInjector implements MembersInjector<MedicationFragment> {
  private final Provider<Tracker> trackerProvider;

  public MedicationFragment_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<MedicationFragment> create(Provider<Tracker> trackerProvider) {
    return new MedicationFragment_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(MedicationFragment instance) {
    injectTracker(instance, trackerProvider.get());
  }

  public static void injectTracker(MedicationFragment instance, Tracker tracker) {
    instance.tracker = tracker;
  }
}
