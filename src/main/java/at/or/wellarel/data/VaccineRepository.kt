/*
 * Declares vaccine search by query, as suspend and thread-blocking calls.
 */
package at.or.wellarel.data

import at.or.wellarel.data.entities.Vaccine

interface VaccineRepository {
    suspend fun getVaccines(searchQuery: String): List<Vaccine>
    fun getVaccinesBlocking(searchQuery: String): List<Vaccine>
}
