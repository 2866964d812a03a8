/*
 * Declares a Retrofit service for vaccines, vaccination recommendations and medicines, whose
 * implementation Retrofit builds. Every call is a suspend function, so it must run inside a
 * coroutine. Each path starts with a slash, so it resolves against the host root of the base URL
 * rather than the base URL's path.
 */
package at.or.wellarel.data.webservice.service

import at.or.wellarel.data.dto.MedicineDetailWrapperDto
import at.or.wellarel.data.dto.MedicineDto
import at.or.wellarel.data.dto.VaccinationRecommendationDto
import at.or.wellarel.data.dto.VaccineDto
import at.or.wellarel.data.entities.SearchArgument

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface FrontendApi {
    @GET("/vaccination/vaccines")
    suspend fun getVaccines(@Query("searchtext") query: String): List<VaccineDto>

    /**
     * A null group ID is left out of the query string, while diseaseId is always sent.
     */
    @GET("/vaccination/recommendation")
    suspend fun getVaccinationRecommendation(
        @Query("targetGroupId") targetGroupId: Int?,
        @Query("specialGroupId") specialGroupId: Int?,
        @Query("diseaseId") diseaseId: Int
    ): VaccinationRecommendationDto

    /**
     * The search argument is serialized as the request body by the configured converter.
     */
    @POST("/v1/medicine")
    suspend fun getMedicines(@Body argument: SearchArgument): List<MedicineDto>

    /**
     * The pharma number fills the {medicinepzn} path segment and is URL-encoded.
     */
    @GET("/medicine/pharmaregister/{medicinepzn}")
    suspend fun getMedicine(@Path("medicinepzn") pharmaNumber: String): MedicineDetailWrapperDto
}
