/*
 * Sets the tracker field of a SettingsFragment: injectMembers fetches a tracker through the
 * provider on each call and passes it to the static injectTracker, which only assigns the field
 * and so can also be called directly.
 */
package at.or.wellarel.gui.settings;

import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<Tracker> trackerProvider;

  public SettingsFragment_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<SettingsFragment> create(Provider<Tracker> trackerProvider) {
    return new SettingsFragment_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    injectTracker(instance, trackerProvider.get());
  }

  public static void injectTracker(SettingsFragment instance, Tracker tracker) {
    instance.tracker = tracker;
  }
}
