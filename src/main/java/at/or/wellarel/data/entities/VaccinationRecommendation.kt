/*
 * Holds a recommendation's single vaccines, multiple vaccines and part vaccinations as non-null
 * lists.
 */
package at.or.wellarel.data.entities

data class VaccinationRecommendation(
    val singleVaccines: List<Vaccine>,
    val multipleVaccines: List<Vaccine>,
    val partVaccinations: List<PartVaccination>
)
