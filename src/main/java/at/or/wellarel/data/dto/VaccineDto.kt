/*
 * Jackson reads a vaccine with its nested disease group, ignoring unknown keys; toVaccine builds
 * the domain Vaccine and converts the disease group as well.
 */
package at.or.wellarel.data.dto

import at.or.wellarel.data.entities.Vaccine

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class VaccineDto(
    @JsonProperty("id")
    val webServiceId: String,
    @JsonProperty("pharmaNumber")
    val pharmaNumber: String,
    @JsonProperty("name")
    val name: String,
    @JsonProperty("diseaseGroup")
    val diseaseGroupDto: DiseaseGroupDto,
) {
    /**
     * Arguments are positional, so name comes first and the JSON id second; this order must match
     * Vaccine's constructor.
     */
    fun toVaccine() : Vaccine {
        return Vaccine(
            name,
            webServiceId,
            diseaseGroupDto.toDiseaseGroup(),
            pharmaNumber
        )
    }
}
