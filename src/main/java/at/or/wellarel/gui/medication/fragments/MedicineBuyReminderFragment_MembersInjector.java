/*
 * Injects the Tracker dependency into MedicineBuyReminderFragment, drawing a fresh value from the
 * provider for each fragment.
 */
package at.or.wellarel.gui.medication.fragments;

import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MedicineBuyReminderFragment_MembersInjector
    implements MembersInjector<MedicineBuyReminderFragment>
{

    private final Provider<Tracker> trackerProvider;

    public MedicineBuyReminderFragment_MembersInjector(Provider<Tracker> trackerProvider) {
        this.trackerProvider = trackerProvider;
    }

    public static MembersInjector<MedicineBuyReminderFragment> create(Provider<Tracker> trackerProvider) {
        return new MedicineBuyReminderFragment_MembersInjector(trackerProvider);
    }

    @Override
    public void injectMembers(MedicineBuyReminderFragment instance) {
        // Tracker is the only member set. It is taken from the provider once for each
        // injectMembers call.
        injectTracker(instance, trackerProvider.get());
    }

    public static void injectTracker(MedicineBuyReminderFragment instance, Tracker tracker) {
        instance.tracker = tracker;
    }

}
