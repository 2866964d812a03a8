/*
 * Fetches the vaccination recommendation for a group and a disease from the frontend API on the IO
 * dispatcher, then maps the returned DTO to the domain type. The blocking variant wraps the same
 * suspend call in runBlocking for callers outside coroutines.
 */
package at.or.wellarel.data

import at.or.wellarel.data.entities.Disease
import at.or.wellarel.data.entities.VaccinationGroup
import at.or.wellarel.data.entities.VaccinationRecommendation
import at.or.wellarel.data.webservice.service.FrontendApi

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import timber.log.Timber

class VaccinationRepositoryImpl @Inject constructor(
    private val frontendApi: FrontendApi,
) : VaccinationRepository {
    override suspend fun getVaccinationRecommendation(
        group: VaccinationGroup,
        disease: Disease
    ): VaccinationRecommendation? = withContext(Dispatchers.IO) {
        val diseaseId = disease.webserviceDiseaseId
        // No request can be built without the disease's webservice id, so the error is logged and
        // null is returned.
        if (diseaseId == null) {
            Timber.tag(LOG_TAG).e("Cannot load vaccination recommendation because webservice-id is null for disease ${disease}.")
            return@withContext null
        }
        // Group type decides which API argument carries the group id; any other type returns null
        // without making a request.
        val dto = when (group.groupType) {
            VaccinationGroup.RecommendationGroupType.TARGET_GROUP ->
                frontendApi.getVaccinationRecommendation(group.id, null, diseaseId)
            VaccinationGroup.RecommendationGroupType.SPECIAL_GROUP ->
                frontendApi.getVaccinationRecommendation(null, group.id, diseaseId)
            else -> null
        }
        dto?.toVaccinationRecommendation()
    }

    /**
     * Blocks the calling thread until the suspend call finishes.
     */
    @Throws(InterruptedException::class)
    override fun getVaccinationRecommendationBlocking(
        group: VaccinationGroup,
        disease: Disease
    ): VaccinationRecommendation? = runBlocking {
        getVaccinationRecommendation(group, disease)
    }

    companion object {
        private const val LOG_TAG = "VaccinationRepository"
    }
}
