/*
 * Dagger members injector that sets VideoActivity's tracker field from a Provider of ITracker
 * whenever injectMembers runs. It has the same shape as the TextActivity injector: create wraps
 * the provider, and injectTracker does the field assignment.
 */
package at.or.wellarel.gui.media;

import at.or.wellarel.tracking.ITracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoActivity_MembersInjector implements MembersInjector<VideoActivity> {
  private final Provider<ITracker> trackerProvider;

  public VideoActivity_MembersInjector(Provider<ITracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<VideoActivity> create(Provider<ITracker> trackerProvider) {
    return new VideoActivity_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(VideoActivity instance) {
    // The provider is asked for a value on every injection, so each injected activity gets
    // whatever the provider returns at that moment.
    injectTracker(instance, trackerProvider.get());
  }

  public static void injectTracker(VideoActivity instance, ITracker tracker) {
    instance.tracker = tracker;
  }
}
