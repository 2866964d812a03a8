/*
 * Supplies ScanResultActivity's Tracker through dagger's MembersInjector. create wraps a Provider.
 * Each injectMembers call takes one Tracker from it and assigns it through injectTracker, which
 * can also be called directly. It writes the protected field, which works because both classes
 * share a package.
 */
package at.or.wellarel.gui.common;

import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScanResultActivity_MembersInjector implements MembersInjector<ScanResultActivity> {
  private final Provider<Tracker> trackerProvider;

  public ScanResultActivity_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<ScanResultActivity> create(Provider<Tracker> trackerProvider) {
    return new ScanResultActivity_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(ScanResultActivity instance) {
    injectTracker(instance, trackerProvider.get());
  }

  public static void injectTracker(ScanResultActivity instance, Tracker tracker) {
    instance.tracker = tracker;
  }
}
