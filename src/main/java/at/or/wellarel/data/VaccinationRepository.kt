/*
 * Declares fetching a vaccination recommendation for a group and disease, both as a suspending
 * call and a blocking one that may throw InterruptedException; either may return null.
 */
package at.or.wellarel.data

import at.or.wellarel.data.entities.Disease
import at.or.wellarel.data.entities.VaccinationGroup
import at.or.wellarel.data.entities.VaccinationRecommendation

interface VaccinationRepository {
    suspend fun getVaccinationRecommendation(
        group: VaccinationGroup,
        disease: Disease
    ): VaccinationRecommendation?

    @Throws(InterruptedException::class)
    fun getVaccinationRecommendationBlocking(group: VaccinationGroup, disease: Disease): VaccinationRecommendation?
}
