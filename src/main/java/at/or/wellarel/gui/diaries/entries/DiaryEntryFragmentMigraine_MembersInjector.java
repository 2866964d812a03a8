/*
 * Supplies a DiaryEntryFragmentMigraine with its Tracker: create wraps a Provider, and each
 * injectMembers call takes a Tracker from it and passes both to
 * DiaryEntryFragment_MembersInjector.injectTracker, the entry-fragment counterpart of the diary
 * injectors.
 */
package at.or.wellarel.gui.diaries.entries;

import at.or.wellarel.gui.diaries.entries.common.DiaryEntryFragment_MembersInjector;
import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DiaryEntryFragmentMigraine_MembersInjector
    implements MembersInjector<DiaryEntryFragmentMigraine> {
  private final Provider<Tracker> trackerProvider;

  public DiaryEntryFragmentMigraine_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<DiaryEntryFragmentMigraine> create(Provider<Tracker> trackerProvider) {
    return new DiaryEntryFragmentMigraine_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(DiaryEntryFragmentMigraine instance) {
    // The Tracker comes from the provider on each call rather than being kept by this injector, so
    // repeated calls may differ.
    DiaryEntryFragment_MembersInjector.injectTracker(instance, trackerProvider.get());
  }
}
