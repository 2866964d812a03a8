/*
 * Holds the medicine details Jackson reads from JSON, ignoring any keys not named here. Only id
 * and pharmaNumber are declared non-null; every other field may be absent. The JSON key
 * medicineWarnings is bound to medicineWarningCategories, and videos and warnings are parsed
 * straight into entity classes.
 */
package at.or.wellarel.data.dto

import at.or.wellarel.data.entities.MedicineVideo
import at.or.wellarel.data.entities.MedicineWarningCategory

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class MedicineDetailDto(
    @JsonProperty("id")
    val id: String,
    @JsonProperty("name")
    val name: String?,
    @JsonProperty("category")
    val category: String?,
    @JsonProperty("amount")
    val amount: String?,
    @JsonProperty("usageInfoUrl")
    val usageInfoUrl: String?,
    @JsonProperty("pharmaNumber")
    val pharmaNumber: String,
    @JsonProperty("detailDesc")
    val detailDesc: String?,
    @JsonProperty("brand")
    val brand: String?,
    @JsonProperty("shortDesc")
    val shortDesc: String?,
    @JsonProperty("picLink")
    val picLink: String?,
    @JsonProperty("medicineVideos")
    val medicineVideos: List<MedicineVideo>?,
    @JsonProperty("medicineWarnings")
    val medicineWarningCategories: List<MedicineWarningCategory>?
)
