/*
 * Supplies ScanResultFragment's Tracker through dagger's MembersInjector. create wraps a Provider.
 * Each injectMembers call takes one Tracker and assigns it through injectTracker. The fragment
 * itself also injects in onCreate through the activity component.
 */
package at.or.wellarel.gui.common;

import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScanResultFragment_MembersInjector implements MembersInjector<ScanResultFragment> {
  private final Provider<Tracker> trackerProvider;

  public ScanResultFragment_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<ScanResultFragment> create(Provider<Tracker> trackerProvider) {
    return new ScanResultFragment_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(ScanResultFragment instance) {
    injectTracker(instance, trackerProvider.get());
  }

  public static void injectTracker(ScanResultFragment instance, Tracker tracker) {
    instance.tracker = tracker;
  }
}
