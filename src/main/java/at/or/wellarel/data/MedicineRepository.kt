package at.or.wellarel.data

import at.or.wellarel.data.domain.Medicine
import at.or.wellarel.data.entities.MedicineDetail
import at.or.wellarel.data.entities.medicine.MedicineFilterCategory

/**
 * Each operation has a suspending form and a blocking counterpart with the same parameters, for
 * callers that cannot suspend.
 */
interface MedicineRepository {

    /**
     * Search for medicines throw the web service.
     *
     * @param page The current page. First page is 0.
     * @param pageSize The page size of the query.
     * @param searchText The String to search for.
     * @param filters The filters if no default filters should be used.
     *
     * @return The medicines domain object representation.
     */
    suspend fun searchForMedicines(
        page: Int,
        pageSize: Int,
        searchText: String?,
        filters: List<MedicineFilterCategory>
    ): List<Medicine>

    /**
     * Blocking form of searchForMedicines with the same paging. Pages start at 0, so page 2 with
     * pageSize 20 covers results 40 to 59.
     */
    fun searchForMedicinesBlocking(
        page: Int,
        pageSize: Int,
        searchText: String?,
        filters: List<MedicineFilterCategory>
    ): List<Medicine>

    /**
     * Retrieves a single medicine by it's pharmacy number.
     *
     * @param pharmaNumber The pharmacy number of the medicine.
     *
     * @return The medicine domain object.
     */
    suspend fun getMedicineByPharmaNumberFromWebService(pharmaNumber: String): MedicineDetail

    /**
     * Declared so Java callers must handle interruption of the thread waiting on the web service.
     */
    @Throws(InterruptedException::class)
    fun getMedicineByPharmaNumberFromWebServiceBlocking(pharmaNumber: String): MedicineDetail

    /**
     * Retrieves the medicines inside the specified group-id.
     *
     * @param groupId The group-id to take the medicines from.
     *
     * @return The medicine domain objects.
     */
    suspend fun getMedicinesByGroupdId(groupId: Int): List<MedicineDetail>
    fun getMedicinesByGroupdIdBlocking(groupId: Int): List<MedicineDetail>

    /**
     * Get a medicine which is already cached in the app-database.
     *
     * @param databaseId The database id.
     * @return The medicine domain object.
     */
    suspend fun getMedicineFromDatabaseById(databaseId: String): MedicineDetail
    /**
     * Blocking form of getMedicineFromDatabaseById. It reads only the cached database copy.
     */
    fun getMedicineFromDatabaseByIdBlocking(databaseId: String): MedicineDetail

    /**
     * Get a medicine refreshed from the webservice which is already cached in the app-database.
     *
     * @param medicineDetail The medicine which needs to be refreshed.
     *
     * @return The medicine domain object.
     */
    suspend fun refreshMedicine(medicineDetail: MedicineDetail): MedicineDetail

    /**
     * Blocking refresh. As with the pharma-number lookup, Java callers must handle
     * InterruptedException.
     */
    @Throws(InterruptedException::class)
    fun refreshMedicineBlocking(medicineDetail: MedicineDetail): MedicineDetail
}
