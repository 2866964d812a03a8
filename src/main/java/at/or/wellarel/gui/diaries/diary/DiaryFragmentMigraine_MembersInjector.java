/*
 * Supplies a DiaryFragmentMigraine with its Tracker: create wraps a Provider, and each
 * injectMembers call takes a Tracker from it and passes both to
 * DiaryFragment_MembersInjector.injectTracker.
 */
package at.or.wellarel.gui.diaries.diary;

import at.or.wellarel.gui.diaries.diary.common.DiaryFragment_MembersInjector;
import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DiaryFragmentMigraine_MembersInjector
    implements MembersInjector<DiaryFragmentMigraine> {
  private final Provider<Tracker> trackerProvider;

  public DiaryFragmentMigraine_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<DiaryFragmentMigraine> create(Provider<Tracker> trackerProvider) {
    return new DiaryFragmentMigraine_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(DiaryFragmentMigraine instance) {
    // The Tracker comes from the provider on each call rather than being kept by this injector, so
    // repeated calls may differ.
    DiaryFragment_MembersInjector.injectTracker(instance, trackerProvider.get());
  }
}
