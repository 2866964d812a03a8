/*
 * Dagger members injector that sets WebFragment's tracker field from a Provider of Tracker. It
 * uses the Tracker type, whereas the activity injectors here use ITracker.
 */
package at.or.wellarel.gui.media;

import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WebFragment_MembersInjector implements MembersInjector<WebFragment> {
  private final Provider<Tracker> trackerProvider;

  public WebFragment_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<WebFragment> create(Provider<Tracker> trackerProvider) {
    return new WebFragment_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(WebFragment instance) {
    // Fetches a tracker from the provider for each injection and assigns it through the static
    // injectTracker.
    injectTracker(instance, trackerProvider.get());
  }

  public static void injectTracker(WebFragment instance, Tracker tracker) {
    instance.tracker = tracker;
  }
}
