/*
 * Supplies a DiaryEntryFragmentBloodPressure with its Tracker: create wraps a Provider, and each
 * injectMembers call takes a Tracker from it and passes both to
 * DiaryEntryFragment_MembersInjector.injectTracker, the entry-fragment counterpart of the diary
 * injectors.
 */
package at.or.wellarel.gui.diaries.entries;

import at.or.wellarel.gui.diaries.entries.common.DiaryEntryFragment_MembersInjector;
import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DiaryEntryFragmentBloodPressure_MembersInjector
    implements MembersInjector<DiaryEntryFragmentBloodPressure> {
  private final Provider<Tracker> trackerProvider;

  public DiaryEntryFragmentBloodPressure_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<DiaryEntryFragmentBloodPressure> create(Provider<Tracker> trackerProvider) {
    return new DiaryEntryFragmentBloodPressure_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(DiaryEntryFragmentBloodPressure instance) {
    // The Tracker comes from the provider on each call rather than being kept by this injector, so
    // repeated calls may differ.
    DiaryEntryFragment_MembersInjector.injectTracker(instance, trackerProvider.get());
  }
}
