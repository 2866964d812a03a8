/*
 * Sets the tracker field of a BackupFragment: injectMembers fetches a tracker through the provider
 * on each call and passes it to the static injectTracker, which only assigns the field and so can
 * also be called directly.
 */
package at.or.wellarel.gui.settings.backup;

import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BackupFragment_MembersInjector implements MembersInjector<BackupFragment> {
  private final Provider<Tracker> trackerProvider;

  public BackupFragment_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<BackupFragment> create(Provider<Tracker> trackerProvider) {
    return new BackupFragment_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(BackupFragment instance) {
    injectTracker(instance, trackerProvider.get());
  }

  public static void injectTracker(BackupFragment instance, Tracker tracker) {
    instance.tracker = tracker;
  }
}
