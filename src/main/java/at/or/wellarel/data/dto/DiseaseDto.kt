/*
 * Jackson maps a JSON disease object onto this class, skipping unknown keys, and toDisease turns
 * it into the stored entity.
 */
package at.or.wellarel.data.dto

import at.or.wellarel.data.entities.Disease

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class DiseaseDto(
    @JsonProperty("id")
    val webServiceId: Int,
    @JsonProperty("name")
    val name: String,
    @JsonProperty("infoUrl")
    val infoUrl: String?
) {
    /**
     * The entity's arguments come in the order name, id, infoUrl, unlike the field order here.
     */
    fun toDisease() =
        Disease(
            name,
            webServiceId,
            infoUrl
        )
}
