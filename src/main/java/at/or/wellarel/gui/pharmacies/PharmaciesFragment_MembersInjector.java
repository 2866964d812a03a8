/*
 * Sets a PharmaciesFragment's tracker field from a provider. create wraps the provider in an
 * injector, injectMembers fetches one tracker from it on each call, and injectTracker writes that
 * tracker straight into the fragment's field.
 */
package at.or.wellarel.gui.pharmacies;

import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PharmaciesFragment_MembersInjector
    implements MembersInjector<PharmaciesFragment> {
  private final Provider<Tracker> trackerProvider;

  public PharmaciesFragment_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<PharmaciesFragment> create(Provider<Tracker> trackerProvider) {
    return new PharmaciesFragment_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(PharmaciesFragment instance) {
    injectTracker(instance, trackerProvider.get());
  }

  public static void injectTracker(PharmaciesFragment instance, Tracker tracker) {
    instance.tracker = tracker;
  }
}
