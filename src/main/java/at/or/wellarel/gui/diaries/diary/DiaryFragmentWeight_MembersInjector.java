/*
 * Supplies a DiaryFragmentWeight with its Tracker: create wraps a Provider, and each injectMembers
 * call takes a Tracker from it and passes both to DiaryFragment_MembersInjector.injectTracker.
 */
package at.or.wellarel.gui.diaries.diary;

import at.or.wellarel.gui.diaries.diary.common.DiaryFragment_MembersInjector;
import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DiaryFragmentWeight_MembersInjector
    implements MembersInjector<DiaryFragmentWeight> {
  private final Provider<Tracker> trackerProvider;

  public DiaryFragmentWeight_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<DiaryFragmentWeight> create(Provider<Tracker> trackerProvider) {
    return new DiaryFragmentWeight_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(DiaryFragmentWeight instance) {
    // The provider is asked only at injection time, so each call gets whatever Tracker it yields
    // then.
    DiaryFragment_MembersInjector.injectTracker(instance, trackerProvider.get());
  }
}
