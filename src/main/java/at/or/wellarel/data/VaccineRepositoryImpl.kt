/*
 * Searches vaccines through the frontend API on the IO dispatcher and maps each returned DTO to a
 * Vaccine. The blocking variant runs the same suspend call inside runBlocking.
 */
package at.or.wellarel.data

import at.or.wellarel.data.entities.Vaccine
import at.or.wellarel.data.webservice.service.FrontendApi

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class VaccineRepositoryImpl @Inject constructor(
    private val frontendApi: FrontendApi,
) : VaccineRepository {
    override suspend fun getVaccines(searchQuery: String): List<Vaccine> = withContext(Dispatchers.IO) {
        frontendApi.getVaccines(searchQuery).map { dto -> dto.toVaccine() }
    }

    /**
     * Blocks the caller's thread until the search returns.
     */
    override fun getVaccinesBlocking(searchQuery: String): List<Vaccine> = runBlocking {
        getVaccines(searchQuery)
    }
}
