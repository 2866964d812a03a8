/*
 * Dagger members injector that sets HealthFragment's tracker field from a Provider, calling get()
 * once for each injectMembers call. The static injectTracker writes the package-visible field
 * directly, so that field cannot be private.
 */
package at.or.wellarel.gui.health;

import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HealthFragment_MembersInjector implements MembersInjector<HealthFragment> {
  private final Provider<Tracker> trackerProvider;

  public HealthFragment_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<HealthFragment> create(Provider<Tracker> trackerProvider) {
    return new HealthFragment_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(HealthFragment instance) {
    injectTracker(instance, trackerProvider.get());
  }

  public static void injectTracker(HealthFragment instance, Tracker tracker) {
    instance.tracker = tracker;
  }
}
