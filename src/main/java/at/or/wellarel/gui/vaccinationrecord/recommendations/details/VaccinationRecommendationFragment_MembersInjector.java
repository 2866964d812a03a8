/*
 * Fills the fragment's two injected fields, the vaccination repository and the tracker, from
 * providers given at construction. Each injectMembers call takes one instance from each provider
 * and assigns the repository first, then the tracker, by writing the fields directly. This works
 * because the fields are not private and this class shares the fragment's package. The static
 * inject methods can also be called on their own to set a single field.
 */
package at.or.wellarel.gui.vaccinationrecord.recommendations.details;

import at.or.wellarel.data.VaccinationRepository;
import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VaccinationRecommendationFragment_MembersInjector implements MembersInjector<VaccinationRecommendationFragment> {
    private final Provider<VaccinationRepository> vaccinationRepositoryProvider;
    private final Provider<Tracker> trackerProvider;

    public VaccinationRecommendationFragment_MembersInjector(Provider<VaccinationRepository> vaccinationRepositoryProvider,
                                                             Provider<Tracker> trackerProvider) {
        this.vaccinationRepositoryProvider = vaccinationRepositoryProvider;
        this.trackerProvider = trackerProvider;
    }

    /**
     * Equivalent to the constructor; it holds nothing beyond the two providers.
     */
    public static MembersInjector<VaccinationRecommendationFragment> create(Provider<VaccinationRepository> vaccinationRepositoryProvider,
                                                                            Provider<Tracker> trackerProvider) {
        return new VaccinationRecommendationFragment_MembersInjector(vaccinationRepositoryProvider, trackerProvider);
    }

    @Override
    public void injectMembers(VaccinationRecommendationFragment instance) {
        injectVaccinationRepository(instance, vaccinationRepositoryProvider.get());
        injectTracker(instance, trackerProvider.get());
    }

    public static void injectVaccinationRepository(VaccinationRecommendationFragment instance, VaccinationRepository vaccinationRepository) {
        instance.vaccinationRepository = vaccinationRepository;
    }

    public static void injectTracker(VaccinationRecommendationFragment instance, Tracker tracker) {
        instance.tracker = tracker;
    }
}
