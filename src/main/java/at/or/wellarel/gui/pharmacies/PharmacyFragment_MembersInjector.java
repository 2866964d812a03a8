/*
 * Sets the tracker field of a PharmacyFragment from a Provider of Tracker. injectMembers asks the
 * provider for a Tracker on each call and passes it to injectTracker, which assigns the field
 * directly.
 */
package at.or.wellarel.gui.pharmacies;

import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PharmacyFragment_MembersInjector
        implements MembersInjector<PharmacyFragment> {
    private final Provider<Tracker> trackerProvider;

    public PharmacyFragment_MembersInjector(Provider<Tracker> trackerProvider) {
        this.trackerProvider = trackerProvider;
    }

    public static MembersInjector<PharmacyFragment> create(Provider<Tracker> trackerProvider) {
        return new PharmacyFragment_MembersInjector(trackerProvider);
    }

    @Override
    public void injectMembers(PharmacyFragment instance) {
        // Whether each call gets a new Tracker or a shared one depends on how the provider is
        // bound.
        injectTracker(instance, trackerProvider.get());
    }

    public static void injectTracker(PharmacyFragment instance, Tracker tracker) {
        instance.tracker = tracker;
    }
}
