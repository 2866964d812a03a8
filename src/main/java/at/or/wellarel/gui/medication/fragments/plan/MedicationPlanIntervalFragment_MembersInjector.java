/*
 * Sets the tracker field of a MedicationPlanIntervalFragment. injectMembers calls the provider's
 * get on every call and assigns the result. create builds an injector around a provider, and
 * injectTracker assigns a given tracker directly.
 */
package at.or.wellarel.gui.medication.fragments.plan;

import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class MedicationPlanIntervalFragment_MembersInjector implements MembersInjector<MedicationPlanIntervalFragment> {
    private final Provider<Tracker> trackerProvider;

    public MedicationPlanIntervalFragment_MembersInjector(Provider<Tracker> trackerProvider) {
        this.trackerProvider = trackerProvider;
    }

    @Override
    public void injectMembers(MedicationPlanIntervalFragment instance) {
        injectTracker(instance, trackerProvider.get());
    }

    public static MembersInjector<MedicationPlanIntervalFragment> create(Provider<Tracker> trackerProvider) {
        return new MedicationPlanIntervalFragment_MembersInjector(trackerProvider);
    }

    public static void injectTracker(MedicationPlanIntervalFragment instance, Tracker tracker) {
        instance.tracker = tracker;
    }
}
