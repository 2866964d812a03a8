/*
 * Supplies a DiaryEntryFragmentBloodGlucose with its Tracker: create wraps a Provider, and each
 * injectMembers call takes a Tracker from it and passes both to
 * DiaryEntryFragment_MembersInjector.injectTracker, the entry-fragment counterpart of the diary
 * injectors.
 */
package at.or.wellarel.gui.diaries.entries;

import at.or.wellarel.gui.diaries.entries.common.DiaryEntryFragment_MembersInjector;
import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DiaryEntryFragmentBloodGlucose_MembersInjector
    implements MembersInjector<DiaryEntryFragmentBloodGlucose> {
  private final Provider<Tracker> trackerProvider;

  public DiaryEntryFragmentBloodGlucose_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<DiaryEntryFragmentBloodGlucose> create(Provider<Tracker> trackerProvider) {
    return new DiaryEntryFragmentBloodGlucose_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(DiaryEntryFragmentBloodGlucose instance) {
    // The provider is asked only at injection time, not at construction, so each call gets
    // whatever Tracker it yields then.
    DiaryEntryFragment_MembersInjector.injectTracker(instance, trackerProvider.get());
  }
}
