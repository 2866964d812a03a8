/*
 * Fills MedicineGroupMoveFragment's medicineRepository field from a Provider. create wraps the
 * provider in a new injector. Each injectMembers call takes one repository from the provider and
 * assigns it through the static injectMedicineRepository.
 */
package at.or.wellarel.gui.medication.fragments;

import at.or.wellarel.data.MedicineRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MedicineGroupMoveFragment_MembersInjector implements MembersInjector<MedicineGroupMoveFragment> {
  /**
   * Kept from construction; it is asked for a repository only when injectMembers runs.
   */
  private final Provider<MedicineRepository> medicineRepositoryProvider;

  public MedicineGroupMoveFragment_MembersInjector(
      Provider<MedicineRepository> medicineRepositoryProvider) {
    this.medicineRepositoryProvider = medicineRepositoryProvider;
  }

  public static MembersInjector<MedicineGroupMoveFragment> create(
      Provider<MedicineRepository> medicineRepositoryProvider) {
    return new MedicineGroupMoveFragment_MembersInjector(medicineRepositoryProvider);
  }

  @Override
  public void injectMembers(MedicineGroupMoveFragment instance) {
    injectMedicineRepository(instance, medicineRepositoryProvider.get());
  }

  public static void injectMedicineRepository(MedicineGroupMoveFragment instance,
      MedicineRepository medicineRepository) {
    // Writes straight to the field, so the field must be visible to this package.
    instance.medicineRepository = medicineRepository;
  }
}
