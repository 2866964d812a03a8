/*
 * Fills the tracker field of a DiaryFragment from a Provider. create wraps the provider, and each
 * injectMembers call takes one Tracker from it and hands it to the static injectTracker.
 */
package at.or.wellarel.gui.diaries.diary.common;

import androidx.recyclerview.widget.RecyclerView;

import at.or.wellarel.data.entities.diary.DiaryEntry;
import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DiaryFragment_MembersInjector<VH extends RecyclerView.ViewHolder, T extends DiaryEntry> implements MembersInjector<DiaryFragment<VH, T>> {
  private final Provider<Tracker> trackerProvider;

  public DiaryFragment_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static <VH extends RecyclerView.ViewHolder, T extends DiaryEntry> MembersInjector<DiaryFragment<VH, T>> create(
      Provider<Tracker> trackerProvider) {
    return new DiaryFragment_MembersInjector<VH, T>(trackerProvider);
  }

  @Override
  public void injectMembers(DiaryFragment<VH, T> instance) {
    injectTracker(instance, trackerProvider.get());
  }

  public static <VH extends RecyclerView.ViewHolder, T extends DiaryEntry> void injectTracker(
      DiaryFragment<VH, T> instance, Tracker tracker) {
    // The direct field write works because this class shares the fragment's package; it must run
    // before onResume, which calls tracker.sendScreen.
    instance.tracker = tracker;
  }
}
