/*
 * Dagger MembersInjector for DiariesFragment: injectMembers asks the Provider for a Tracker on
 * each call and stores it through injectTracker, which writes the fragment's protected tracker
 * field directly from this same package.
 */
package at.or.wellarel.gui.diaries;

import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DiariesFragment_MembersInjector implements MembersInjector<DiariesFragment> {
  private final Provider<Tracker> trackerProvider;

  public DiariesFragment_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<DiariesFragment> create(Provider<Tracker> trackerProvider) {
    return new DiariesFragment_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(DiariesFragment instance) {
    injectTracker(instance, trackerProvider.get());
  }

  public static void injectTracker(DiariesFragment instance, Tracker tracker) {
    instance.tracker = tracker;
  }
}
