/*
 * Injects the Tracker into IntolerancesFragment. It takes an instance from the provider on each
 * injectMembers call and assigns the fragment's protected tracker field directly, which is
 * possible because both classes are in the same package.
 */
package at.or.wellarel.gui.health.intolerances;

import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IntolerancesFragment_MembersInjector
    implements MembersInjector<IntolerancesFragment> {
  private final Provider<Tracker> trackerProvider;

  public IntolerancesFragment_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<IntolerancesFragment> create(Provider<Tracker> trackerProvider) {
    return new IntolerancesFragment_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(IntolerancesFragment instance) {
    // A new provider lookup happens on every injection, so whether the Tracker is shared depends
    // on the provider's scope.
    injectTracker(instance, trackerProvider.get());
  }

  public static void injectTracker(IntolerancesFragment instance, Tracker tracker) {
    instance.tracker = tracker;
  }
}
