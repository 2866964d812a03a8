/*
 * Assigns the MedicineRepository field of MedicineGroupSearchActivity for Dagger. injectMembers
 * asks the provider for an instance and hands it to the static injectMedicineRepository, which
 * writes the field directly.
 */
package at.or.wellarel.gui.medication.activities;

import at.or.wellarel.data.MedicineRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MedicineGroupSearchActivity_MembersInjector implements MembersInjector<MedicineGroupSearchActivity> {
  private final Provider<MedicineRepository> medicineRepositoryProvider;

  public MedicineGroupSearchActivity_MembersInjector(
      Provider<MedicineRepository> medicineRepositoryProvider) {
    this.medicineRepositoryProvider = medicineRepositoryProvider;
  }

  public static MembersInjector<MedicineGroupSearchActivity> create(
      Provider<MedicineRepository> medicineRepositoryProvider) {
    return new MedicineGroupSearchActivity_MembersInjector(medicineRepositoryProvider);
  }

  @Override
  public void injectMembers(MedicineGroupSearchActivity instance) {
    // The provider is asked each time this runs; whether it hands out a shared instance depends on
    // how the repository is bound.
    injectMedicineRepository(instance, medicineRepositoryProvider.get());
  }

  public static void injectMedicineRepository(MedicineGroupSearchActivity instance,
      MedicineRepository medicineRepository) {
    // Works only because the field is not private and this class is in the same package.
    instance.medicineRepository = medicineRepository;
  }
}
