package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A stable's limits on one subcategory's share of the ration's dry matter (fractions 0..1, null = no limit). */
@Serializable
data class StableSubcategoryRuleDto(
    val id: String,
    val stableSubcategoryId: String,
    val subcategoryName: String? = null,
    val maxFractionOfDm: Double? = null,
    val maxFractionOfDmForYoungAnimals: Double? = null,
    val maxFractionIsAdvisory: Boolean = true,
    val minFractionOfDm: Double? = null,
    val minFractionOfDmForYoungAnimals: Double? = null,
    val scopeIsParentCategory: Boolean = false,
)
