/*
 * Supplies a DiaryFragmentBloodPressure with its Tracker: create wraps a Provider, and each
 * injectMembers call takes a Tracker from it and passes both to
 * DiaryFragment_MembersInjector.injectTracker.
 */
package at.or.wellarel.gui.diaries.diary;

import at.or.wellarel.gui.diaries.diary.common.DiaryFragment_MembersInjector;
import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DiaryFragmentBloodPressure_MembersInjector
    implements MembersInjector<DiaryFragmentBloodPressure> {
  private final Provider<Tracker> trackerProvider;

  public DiaryFragmentBloodPressure_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<DiaryFragmentBloodPressure> create(Provider<Tracker> trackerProvider) {
    return new DiaryFragmentBloodPressure_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(DiaryFragmentBloodPressure instance) {
    // The Tracker comes from the provider on each call rather than being kept by this injector, so
    // repeated calls may differ.
    DiaryFragment_MembersInjector.injectTracker(instance, trackerProvider.get());
  }
}
