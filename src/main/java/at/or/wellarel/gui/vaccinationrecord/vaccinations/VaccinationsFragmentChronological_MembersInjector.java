/*
 * Writes an injected Tracker into VaccinationsFragmentChronological through the MembersInjector
 * contract. create wraps a provider, and each injectMembers call takes a Tracker from it and
 * assigns it directly to the fragment's non-private tracker field. The fragment requests this
 * injection in onCreate, before onResume uses the tracker.
 */
package at.or.wellarel.gui.vaccinationrecord.vaccinations;

import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VaccinationsFragmentChronological_MembersInjector
        implements MembersInjector<VaccinationsFragmentChronological> {
    private final Provider<Tracker> trackerProvider;

    public VaccinationsFragmentChronological_MembersInjector(Provider<Tracker> trackerProvider) {
        this.trackerProvider = trackerProvider;
    }

    public static MembersInjector<VaccinationsFragmentChronological> create(
            Provider<Tracker> trackerProvider) {
        return new VaccinationsFragmentChronological_MembersInjector(trackerProvider);
    }

    @Override
    public void injectMembers(VaccinationsFragmentChronological instance) {
        injectTracker(instance, trackerProvider.get());
    }

    public static void injectTracker(VaccinationsFragmentChronological instance, Tracker tracker) {
        instance.tracker = tracker;
    }

}
