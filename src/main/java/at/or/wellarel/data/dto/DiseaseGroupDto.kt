/*
 * Jackson maps a disease group with its nested diseases, and toDiseaseGroup turns the group and
 * each child DTO into entities.
 */
package at.or.wellarel.data.dto

import at.or.wellarel.data.entities.Disease
import at.or.wellarel.data.entities.DiseaseGroup

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class DiseaseGroupDto(
    @JsonProperty("id")
    val webServiceId: Int,
    @JsonProperty("name")
    val name: String,
    @JsonProperty("diseases")
    val diseases: List<DiseaseDto>?
) {
    /**
     * A missing diseases array gives an empty mutable list rather than null; otherwise every child
     * is converted in its JSON order.
     */
    fun toDiseaseGroup() =
        DiseaseGroup(
            name,
            webServiceId,
            mutableListOf<Disease>().also { diseasesTemp ->
                diseases?.forEach { dto ->
                    diseasesTemp += dto.toDisease()
                }
            }
        )
}
