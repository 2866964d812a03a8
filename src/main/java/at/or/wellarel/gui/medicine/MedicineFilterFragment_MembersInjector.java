/*
 * Fills the tracker field of MedicineFilterFragment. injectMembers takes a Tracker from the
 * provider on each call and passes it to the static injectTracker, which assigns the field
 * directly.
 */
package at.or.wellarel.gui.medicine;

import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MedicineFilterFragment_MembersInjector implements MembersInjector<MedicineFilterFragment> {
    private final Provider<Tracker> trackerProvider;

    public MedicineFilterFragment_MembersInjector(Provider<Tracker> trackerProvider) {
        this.trackerProvider = trackerProvider;
    }

    public static MembersInjector<MedicineFilterFragment> create(Provider<Tracker> trackerProvider) {
        return new MedicineFilterFragment_MembersInjector(trackerProvider);
    }

    @Override
    public void injectMembers(MedicineFilterFragment instance) {
        // Whether repeated injections share one Tracker depends on the provider passed to the
        // constructor.
        injectTracker(instance, trackerProvider.get());
    }

    public static void injectTracker(MedicineFilterFragment instance, Tracker tracker) {
        instance.tracker = tracker;
    }
}
