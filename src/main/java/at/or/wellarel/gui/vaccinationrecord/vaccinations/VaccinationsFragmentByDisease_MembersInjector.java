/*
 * Writes an injected Tracker into VaccinationsFragmentByDisease. create wraps a provider, and each
 * injectMembers call takes a fresh value from it and assigns it to the fragment's non-private
 * tracker field. The fragment's onCreate requests this injection before onResume reads the field.
 */
package at.or.wellarel.gui.vaccinationrecord.vaccinations;

import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VaccinationsFragmentByDisease_MembersInjector
        implements MembersInjector<VaccinationsFragmentByDisease> {
    private final Provider<Tracker> trackerProvider;

    public VaccinationsFragmentByDisease_MembersInjector(Provider<Tracker> trackerProvider) {
        this.trackerProvider = trackerProvider;
    }

    public static MembersInjector<VaccinationsFragmentByDisease> create(
            Provider<Tracker> trackerProvider) {
        return new VaccinationsFragmentByDisease_MembersInjector(trackerProvider);
    }

    @Override
    public void injectMembers(VaccinationsFragmentByDisease instance) {
        injectTracker(instance, trackerProvider.get());
    }

    public static void injectTracker(VaccinationsFragmentByDisease instance, Tracker tracker) {
        instance.tracker = tracker;
    }

}
