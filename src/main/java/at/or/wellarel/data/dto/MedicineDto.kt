/*
 * Jackson fills this medicine from JSON, skipping unknown keys; id stays private, so callers see
 * only the nullable name and pharmaNumber.
 */
package at.or.wellarel.data.dto

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class MedicineDto (@JsonProperty("id") private val id: String,
                        @JsonProperty("name") val name: String?,
                        @JsonProperty("pharmaNumber") val pharmaNumber: String)
