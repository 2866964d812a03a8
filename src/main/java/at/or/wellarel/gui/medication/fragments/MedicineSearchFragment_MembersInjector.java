/*
 * Sets the injected fields of a MedicineSearchFragment from two providers. On each injectMembers
 * call, the tracker is fetched first and handed to the ScanResultFragment injector, and then the
 * medicine repository is assigned directly to the fragment's package-visible field.
 */
package at.or.wellarel.gui.medication.fragments;

import at.or.wellarel.data.MedicineRepository;
import at.or.wellarel.gui.common.ScanResultFragment_MembersInjector;
import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MedicineSearchFragment_MembersInjector
    implements MembersInjector<MedicineSearchFragment> {
  private final Provider<Tracker> trackerProvider;

  private final Provider<MedicineRepository> medicineRepositoryProvider;

  public MedicineSearchFragment_MembersInjector(
      Provider<Tracker> trackerProvider,
      Provider<MedicineRepository> medicineRepositoryProvider) {
    this.trackerProvider = trackerProvider;
    this.medicineRepositoryProvider = medicineRepositoryProvider;
  }

  /**
   * Factory with the same effect as the constructor; the providers are stored and only queried
   * when injectMembers runs.
   */
  public static MembersInjector<MedicineSearchFragment> create(
      Provider<Tracker> trackerProvider,
      Provider<MedicineRepository> medicineRepositoryProvider) {
    return new MedicineSearchFragment_MembersInjector(
        trackerProvider, medicineRepositoryProvider);
  }

  @Override
  public void injectMembers(MedicineSearchFragment instance) {
    ScanResultFragment_MembersInjector.injectTracker(instance, trackerProvider.get());
    injectMedicineRepository(instance, medicineRepositoryProvider.get());
  }

  public static void injectMedicineRepository(
      MedicineSearchFragment instance, MedicineRepository medicineRepository) {
    // Writes the field directly, which works only because this injector is in the fragment's
    // package and the field is not private.
    instance.medicineRepository = medicineRepository;
  }
}
