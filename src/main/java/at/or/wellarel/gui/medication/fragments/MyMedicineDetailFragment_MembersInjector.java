/*
 * Sets the medicineRepository and tracker fields of a MyMedicineDetailFragment from two providers.
 * injectMembers asks each provider for a value, repository first, then tracker, and writes it
 * through the static helpers.
 */
package at.or.wellarel.gui.medication.fragments;

import at.or.wellarel.data.MedicineRepository;
import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyMedicineDetailFragment_MembersInjector implements MembersInjector<MyMedicineDetailFragment> {
	public MyMedicineDetailFragment_MembersInjector(
			Provider<MedicineRepository> medicineRepositoryProvider,
			Provider<Tracker> trackerProvider)
	{
		this.medicineRepositoryProvider = medicineRepositoryProvider;
		this.trackerProvider = trackerProvider;
	}

	/**
	 * Factory with the same effect as the constructor.
	 */
	public static MembersInjector<MyMedicineDetailFragment> create(
			Provider<MedicineRepository> medicineRepositoryProvider,
			Provider<Tracker> trackerProvider)
	{
		return new MyMedicineDetailFragment_MembersInjector(medicineRepositoryProvider, trackerProvider);
	}

	@Override
	public void injectMembers(MyMedicineDetailFragment instance) {
		injectMedicineRepository(instance, medicineRepositoryProvider.get());
		injectTracker(instance, trackerProvider.get());
	}

	private final Provider<MedicineRepository> medicineRepositoryProvider;
	private final Provider<Tracker> trackerProvider;

	/**
	 * The static helpers assign the fields directly and can be called without an injector
	 * instance.
	 */
	public static void injectMedicineRepository(MyMedicineDetailFragment instance, MedicineRepository medicineRepository) {
		instance.medicineRepository = medicineRepository;
	}

	public static void injectTracker(MyMedicineDetailFragment instance, Tracker tracker) {
		instance.tracker = tracker;
	}
}
