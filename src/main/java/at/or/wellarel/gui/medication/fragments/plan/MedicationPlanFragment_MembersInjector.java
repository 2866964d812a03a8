/*
 * Sets the tracker field on MedicationPlanFragment; each call to injectMembers takes one Tracker
 * from the provider and assigns it through injectTracker.
 */
package at.or.wellarel.gui.medication.fragments.plan;

import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MedicationPlanFragment_MembersInjector
    implements MembersInjector<MedicationPlanFragment>
{

    private final Provider<Tracker> trackerProvider;

    public MedicationPlanFragment_MembersInjector(Provider<Tracker> trackerProvider) {
        this.trackerProvider = trackerProvider;
    }

    public static MembersInjector<MedicationPlanFragment> create(Provider<Tracker> trackerProvider) {
        return new MedicationPlanFragment_MembersInjector(trackerProvider);
    }

    @Override
    public void injectMembers(MedicationPlanFragment instance) {
        injectTracker(instance, trackerProvider.get());
    }

    public static void injectTracker(MedicationPlanFragment instance, Tracker tracker) {
        // Assigns the field directly, which works because tracker is protected and this class is
        // in the same package.
        instance.tracker = tracker;
    }

}
