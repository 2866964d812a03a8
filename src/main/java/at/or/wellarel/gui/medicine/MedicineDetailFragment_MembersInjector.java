/*
 * Sets the tracker and medicine repository fields of a MedicineDetailFragment from two providers.
 */
package at.or.wellarel.gui.medicine;

import at.or.wellarel.data.MedicineRepository;
import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class MedicineDetailFragment_MembersInjector implements MembersInjector<MedicineDetailFragment> {
  private final Provider<Tracker> trackerProvider;

  private final Provider<MedicineRepository> medicineRepositoryProvider;

  public MedicineDetailFragment_MembersInjector(Provider<Tracker> trackerProvider,
      Provider<MedicineRepository> medicineRepositoryProvider) {
    this.trackerProvider = trackerProvider;
    this.medicineRepositoryProvider = medicineRepositoryProvider;
  }

  public static MembersInjector<MedicineDetailFragment> create(Provider<Tracker> trackerProvider,
      Provider<MedicineRepository> medicineRepositoryProvider) {
    return new MedicineDetailFragment_MembersInjector(trackerProvider, medicineRepositoryProvider);
  }

  @Override
  public void injectMembers(MedicineDetailFragment instance) {
    // Calls get on each provider once per injection, tracker first. Whether that yields a fresh
    // object depends on the provider.
    injectTracker(instance, trackerProvider.get());
    injectMedicineRepository(instance, medicineRepositoryProvider.get());
  }

  public static void injectTracker(MedicineDetailFragment instance, Tracker tracker) {
    // Writes the field directly, so tracker and medicineRepository must stay visible within this
    // package.
    instance.tracker = tracker;
  }

  public static void injectMedicineRepository(MedicineDetailFragment instance,
      MedicineRepository medicineRepository) {
    instance.medicineRepository = medicineRepository;
  }
}
