/*
 * Dagger members injector that sets TextActivity's tracker field to the value taken from the
 * provider on each injectMembers call. The static injectTracker does the assignment and can be
 * called directly with an ITracker that is already built.
 */
package at.or.wellarel.gui.media;

import at.or.wellarel.tracking.ITracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TextActivity_MembersInjector implements MembersInjector<TextActivity> {
  private final Provider<ITracker> trackerProvider;

  public TextActivity_MembersInjector(Provider<ITracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<TextActivity> create(Provider<ITracker> trackerProvider) {
    return new TextActivity_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(TextActivity instance) {
    injectTracker(instance, trackerProvider.get());
  }

  public static void injectTracker(TextActivity instance, ITracker tracker) {
    instance.tracker = tracker;
  }
}
