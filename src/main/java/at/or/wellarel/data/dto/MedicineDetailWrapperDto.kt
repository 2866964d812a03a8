/*
 * Unwraps the JSON envelope whose medicine key holds the detail object.
 */
package at.or.wellarel.data.dto

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class MedicineDetailWrapperDto(
    @JsonProperty("medicine")
    val medicine: MedicineDetailDto
)
