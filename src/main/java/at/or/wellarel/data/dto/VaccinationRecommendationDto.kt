/*
 * Jackson reads a vaccination recommendation into three optional lists;
 * toVaccinationRecommendation turns each VaccineDto into a Vaccine and passes part vaccinations
 * through unchanged.
 */
package at.or.wellarel.data.dto

import at.or.wellarel.data.entities.PartVaccination
import at.or.wellarel.data.entities.VaccinationRecommendation

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class VaccinationRecommendationDto(
    @JsonProperty("singleVaccines")
    val singleVaccines: List<VaccineDto>?,
    @JsonProperty("multipleVaccines")
    val multipleVaccines: List<VaccineDto>?,
    @JsonProperty("partVaccinations")
    val partVaccinations: List<PartVaccination>?
) {
    /**
     * Absent or null lists become empty lists, so the result never holds null; for example, JSON
     * with only singleVaccines yields empty multipleVaccines and partVaccinations.
     */
    fun toVaccinationRecommendation(): VaccinationRecommendation {
        return VaccinationRecommendation(
            singleVaccines?.map { it.toVaccine() } ?: listOf(),
            multipleVaccines?.map { it.toVaccine() } ?: listOf(),
            partVaccinations ?: listOf()
        )
    }
}
