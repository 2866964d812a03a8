/*
 * Dagger module mapping each repository interface to its implementation class, so injection sites
 * ask for the interface and receive the Impl.
 */
package at.or.wellarel.injection.modules

import at.or.wellarel.data.MedicineRepository
import at.or.wellarel.data.MedicineRepositoryImpl
import at.or.wellarel.data.VaccinationRepository
import at.or.wellarel.data.VaccinationRepositoryImpl
import at.or.wellarel.data.VaccineRepository
import at.or.wellarel.data.VaccineRepositoryImpl
import dagger.Binds
import dagger.Module
import javax.inject.Singleton

@Module
abstract class BindingModule {

    @Binds
    @Singleton
    abstract fun bindMedicineRepository(repo: MedicineRepositoryImpl): MedicineRepository

    @Binds
    @Singleton
    abstract fun bindVaccinationRepository(repo: VaccinationRepositoryImpl): VaccinationRepository

    @Binds
    @Singleton
    abstract fun bindVaccineRepository(repo: VaccineRepositoryImpl): VaccineRepository
}
