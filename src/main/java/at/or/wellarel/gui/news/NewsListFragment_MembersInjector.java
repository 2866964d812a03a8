/*
 * Dagger members injector for NewsListFragment: injectMembers gets a Tracker from the provider and
 * assigns it to the fragment's tracker field through injectTracker.
 */
package at.or.wellarel.gui.news;

import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewsListFragment_MembersInjector implements MembersInjector<NewsListFragment> {
  private final Provider<Tracker> trackerProvider;

  public NewsListFragment_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<NewsListFragment> create(Provider<Tracker> trackerProvider) {
    return new NewsListFragment_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(NewsListFragment instance) {
    // The provider is asked on every injection, so each fragment receives whatever Tracker it
    // supplies at that moment.
    injectTracker(instance, trackerProvider.get());
  }

  public static void injectTracker(NewsListFragment instance, Tracker tracker) {
    instance.tracker = tracker;
  }
}
