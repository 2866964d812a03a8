/*
 * Builds a MedicineDetail entity from a MedicineDetailDto by copying each field by name; the DTO's
 * id becomes wsId.
 */
package at.or.wellarel.data.entities

import at.or.wellarel.data.dto.MedicineDetailDto

object MedicineDetailFactory {

    fun create(dto: MedicineDetailDto): MedicineDetail {
        return MedicineDetail().also {
            it.wsId = dto.id
            it.name = dto.name
            it.category = dto.category
            it.usageInfoUrl = dto.usageInfoUrl
            it.pharmaNumber = dto.pharmaNumber
            it.detailDesc = dto.detailDesc
            it.brand = dto.brand
            it.shortDesc = dto.shortDesc
            it.picLink = dto.picLink
            // Missing video or warning-category lists become empty lists, so the entity never
            // holds null for them.
            it.medicineVideos = dto.medicineVideos ?: emptyList()
            it.medicineWarningCategories =
                dto.medicineWarningCategories ?: emptyList()
        }
    }

}
