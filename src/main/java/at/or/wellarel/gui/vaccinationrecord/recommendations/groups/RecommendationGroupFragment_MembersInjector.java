/*
 * Injects the Tracker into RecommendationGroupFragment. The injector is built around a Tracker
 * provider. On each injectMembers call it asks the provider for a tracker and writes it into the
 * fragment's protected tracker field through the static injectTracker, which other code can also
 * call directly.
 */
package at.or.wellarel.gui.vaccinationrecord.recommendations.groups;

import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RecommendationGroupFragment_MembersInjector implements MembersInjector<RecommendationGroupFragment> {
  private final Provider<Tracker> trackerProvider;

  public RecommendationGroupFragment_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<RecommendationGroupFragment> create(
      Provider<Tracker> trackerProvider) {
    return new RecommendationGroupFragment_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(RecommendationGroupFragment instance) {
    injectTracker(instance, trackerProvider.get());
  }

  public static void injectTracker(RecommendationGroupFragment instance, Tracker tracker) {
    instance.tracker = tracker;
  }
}
