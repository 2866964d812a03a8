/*
 * Dagger members injector for DashboardFragment. It keeps one provider per injected dependency
 * and, in injectMembers, takes a value from each and writes it into the fragment's fields. The
 * tracker is set through the scan-result fragment's injector first, then the medicine repository
 * and the ITracker follow.
 */
package at.or.wellarel.gui.dashboard;

import at.or.wellarel.data.MedicineRepository;
import at.or.wellarel.gui.common.ScanResultFragment_MembersInjector;
import at.or.wellarel.tracking.ITracker;
import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DashboardFragment_MembersInjector implements MembersInjector<DashboardFragment> {
  /**
   * One provider for each dependency; get() is called on each injectMembers call.
   */
  private final Provider<Tracker> trackerProvider;

  private final Provider<MedicineRepository> medicineRepositoryProvider;

  private final Provider<ITracker> iTrackerProvider;

  public DashboardFragment_MembersInjector(Provider<Tracker> trackerProvider, Provider<MedicineRepository> medicineRepositoryProvider, Provider<ITracker> iTrackerProvider) {
    this.trackerProvider = trackerProvider;
    this.medicineRepositoryProvider = medicineRepositoryProvider;
    this.iTrackerProvider = iTrackerProvider;
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static MembersInjector<DashboardFragment> create(Provider<Tracker> trackerProvider, Provider<MedicineRepository> medicineRepositoryProvider, Provider<ITracker> iTrackerProvider) {
    return new DashboardFragment_MembersInjector(trackerProvider, medicineRepositoryProvider, iTrackerProvider);
  }

  @Override
  public void injectMembers(DashboardFragment instance) {
    // Fields from the scan-result fragment's injector are set first, then this fragment's own
    // fields.
    ScanResultFragment_MembersInjector.injectTracker(instance, trackerProvider.get());
    injectMedicineRepository(instance, medicineRepositoryProvider.get());
    injectTracker(instance, iTrackerProvider.get());
  }

  /**
   * Static so it can assign the field directly; the field must therefore be visible from this
   * package.
   */
  public static void injectMedicineRepository(DashboardFragment instance, MedicineRepository medicineRepository) {
    instance.medicineRepository = medicineRepository;
  }

  public static void injectTracker(DashboardFragment instance, ITracker tracker) {
    instance.tracker = tracker;
  }
}
