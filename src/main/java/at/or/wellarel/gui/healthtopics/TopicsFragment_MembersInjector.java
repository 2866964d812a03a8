/*
 * Sets the Tracker field of a TopicsFragment from a provider, fetching a value on each
 * injectMembers call and writing it through injectTracker.
 */
package at.or.wellarel.gui.healthtopics;

import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TopicsFragment_MembersInjector implements MembersInjector<TopicsFragment> {
  private final Provider<Tracker> trackerProvider;

  public TopicsFragment_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<TopicsFragment> create(Provider<Tracker> trackerProvider) {
    return new TopicsFragment_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(TopicsFragment instance) {
    injectTracker(instance, trackerProvider.get());
  }

  /**
   * Writes the field directly, so TopicsFragment must keep tracker non-private.
   */
  public static void injectTracker(TopicsFragment instance, Tracker tracker) {
    instance.tracker = tracker;
  }
}
