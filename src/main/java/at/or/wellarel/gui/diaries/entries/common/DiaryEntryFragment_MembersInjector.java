/*
 * Fills the tracker field of a DiaryEntryFragment of any entry type. injectMembers asks the
 * provider for a Tracker on each call and hands it to injectTracker, which assigns the field
 * directly. That is why the field cannot be private.
 */
package at.or.wellarel.gui.diaries.entries.common;

import at.or.wellarel.data.entities.diary.DiaryEntry;
import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DiaryEntryFragment_MembersInjector<T extends DiaryEntry> implements MembersInjector<DiaryEntryFragment<T>> {
    private final Provider<Tracker> trackerProvider;

    public DiaryEntryFragment_MembersInjector(Provider<Tracker> trackerProvider) {
        this.trackerProvider = trackerProvider;
    }

    public static <T extends DiaryEntry> MembersInjector<DiaryEntryFragment<T>> create(Provider<Tracker> trackerProvider) {
        return new DiaryEntryFragment_MembersInjector<T>(trackerProvider);
    }

    @Override
    public void injectMembers(DiaryEntryFragment<T> instance) {
        injectTracker(instance, trackerProvider.get());
    }

    public static <T extends DiaryEntry> void injectTracker(DiaryEntryFragment<T> instance, Tracker tracker) {
        instance.tracker = tracker;
    }
}
