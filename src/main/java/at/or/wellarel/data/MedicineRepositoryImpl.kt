/*
 * Reads stored medicine details from a local database and fetches or searches medicine data
 * through a web API, with every suspending method switching to the IO dispatcher. Each suspending
 * method has a blocking counterpart that wraps it in runBlocking, so callers outside coroutines
 * wait on the current thread for the result. refreshMedicine combines both sources by rebuilding a
 * detail from a fresh server response and then copying over values from the detail passed in.
 */
package at.or.wellarel.data

import at.or.wellarel.data.database.DatabaseManager
import at.or.wellarel.data.domain.Medicine
import at.or.wellarel.data.entities.MedicineDetail
import at.or.wellarel.data.entities.MedicineDetailFactory
import at.or.wellarel.data.entities.SearchArgument
import at.or.wellarel.data.entities.medicine.MedicineFilterCategory
import at.or.wellarel.data.webservice.service.FrontendApi
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class MedicineRepositoryImpl @Inject constructor(
    private val frontendApi: FrontendApi,
    private val database: DatabaseManager
) : MedicineRepository {

    override suspend fun getMedicineFromDatabaseById(databaseId: String) =
        withContext(Dispatchers.IO) {
            database.queryMedicineDetailsByUniqueId(databaseId)
        }

    /**
     * Blocks the calling thread until the IO-dispatched database query returns.
     */
    override fun getMedicineFromDatabaseByIdBlocking(databaseId: String) =
        runBlocking {
            getMedicineFromDatabaseById(databaseId)
        }

    override suspend fun getMedicineByPharmaNumberFromWebService(pharmaNumber: String) =
        withContext(Dispatchers.IO) {
            val serverMedicine = frontendApi.getMedicine(pharmaNumber)
            // Only the nested medicine part of the server response is turned into a
            // MedicineDetail.
            MedicineDetailFactory.create(serverMedicine.medicine)
        }

    @Throws(InterruptedException::class)
    override fun getMedicineByPharmaNumberFromWebServiceBlocking(pharmaNumber: String) =
        runBlocking {
            getMedicineByPharmaNumberFromWebService(pharmaNumber)
        }

    override suspend fun refreshMedicine(medicineDetail: MedicineDetail) =
        withContext(Dispatchers.IO) {
            val medicine =
                frontendApi.getMedicine(medicineDetail.pharmaNumber).medicine.let(
                    MedicineDetailFactory::create
                )
            // These fields come from the passed-in detail rather than the server response, so the
            // result keeps the same dbId and the existing group, reminders, notes, image and
            // takingAgainst values.
            medicine.apply {
                dbId = medicineDetail.dbId
                medicineGroup = medicineDetail.medicineGroup
                pillReminder = medicineDetail.pillReminder
                buyReminder = medicineDetail.buyReminder
                notes = medicineDetail.notes
                image = medicineDetail.image
                takingAgainst = medicineDetail.takingAgainst
            }
        }

    @Throws(InterruptedException::class)
    override fun refreshMedicineBlocking(medicineDetail: MedicineDetail) =
        runBlocking {
            refreshMedicine(medicineDetail)
        }

    override suspend fun searchForMedicines(
        page: Int,
        pageSize: Int,
        searchText: String?,
        filters: List<MedicineFilterCategory>
    ): List<Medicine> = withContext(Dispatchers.IO) {
        // SearchArgument takes the filters as an array.
        val searchArgument = SearchArgument(page, pageSize, searchText, filters.toTypedArray())
        // Server results without a name are dropped, so a page can hold fewer than pageSize items,
        // e.g. 20 results with 3 unnamed yield 17 medicines.
        frontendApi.getMedicines(searchArgument).mapNotNull {
            if (it.name == null) {
                null
            } else {
                Medicine(it.pharmaNumber, it.name)
            }
        }
    }

    override fun searchForMedicinesBlocking(
        page: Int,
        pageSize: Int,
        searchText: String?,
        filters: List<MedicineFilterCategory>,
    ) =
        runBlocking {
            searchForMedicines(page, pageSize, searchText, filters)
        }

    override suspend fun getMedicinesByGroupdId(groupId: Int): List<MedicineDetail> =
        withContext(Dispatchers.IO) {
            // A null query result becomes an empty list, so callers never get null here.
            database.queryMedicinesByGroupId(groupId) ?: emptyList()
        }

    override fun getMedicinesByGroupdIdBlocking(groupId: Int) =
        runBlocking {
            getMedicinesByGroupdId(groupId)
        }
}
