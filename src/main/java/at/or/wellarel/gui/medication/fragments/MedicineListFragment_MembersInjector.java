/*
 * Injects MedicineRepository and Tracker into MedicineListFragment's fields. Each injectMembers
 * call takes one instance from each provider, repository first and then tracker. Each is assigned
 * through its own static method.
 */
package at.or.wellarel.gui.medication.fragments;

import at.or.wellarel.data.MedicineRepository;
import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MedicineListFragment_MembersInjector implements MembersInjector<MedicineListFragment> {
  /**
   * Both providers are kept from construction and asked for values only when injection runs.
   */
  private final Provider<MedicineRepository> medicineRepositoryProvider;

  private final Provider<Tracker> trackerProvider;

  public MedicineListFragment_MembersInjector(
      Provider<MedicineRepository> medicineRepositoryProvider, Provider<Tracker> trackerProvider) {
    this.medicineRepositoryProvider = medicineRepositoryProvider;
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<MedicineListFragment> create(
      Provider<MedicineRepository> medicineRepositoryProvider, Provider<Tracker> trackerProvider) {
    return new MedicineListFragment_MembersInjector(medicineRepositoryProvider, trackerProvider);
  }

  @Override
  public void injectMembers(MedicineListFragment instance) {
    // The repository is set before the tracker; the two assignments do not depend on each other.
    injectMedicineRepository(instance, medicineRepositoryProvider.get());
    injectTracker(instance, trackerProvider.get());
  }

  public static void injectMedicineRepository(MedicineListFragment instance,
      MedicineRepository medicineRepository) {
    // Writes straight to the field, so the field must be visible to this package.
    instance.medicineRepository = medicineRepository;
  }

  public static void injectTracker(MedicineListFragment instance, Tracker tracker) {
    // Overwrites any tracker that was assigned earlier, in the same way injectMedicineRepository
    // does.
    instance.tracker = tracker;
  }
}
