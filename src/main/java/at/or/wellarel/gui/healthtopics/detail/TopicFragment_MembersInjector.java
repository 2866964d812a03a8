/*
 * Assigns TopicFragment's tracker field from a Provider. injectMembers asks the provider for a
 * Tracker on every call and writes it through injectTracker, which can do so because the field is
 * protected and in the same package.
 */
package at.or.wellarel.gui.healthtopics.detail;

import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TopicFragment_MembersInjector implements MembersInjector<TopicFragment> {
  private final Provider<Tracker> trackerProvider;

  public TopicFragment_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<TopicFragment> create(Provider<Tracker> trackerProvider) {
    return new TopicFragment_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(TopicFragment instance) {
    injectTracker(instance, trackerProvider.get());
  }

  public static void injectTracker(TopicFragment instance, Tracker tracker) {
    instance.tracker = tracker;
  }
}
