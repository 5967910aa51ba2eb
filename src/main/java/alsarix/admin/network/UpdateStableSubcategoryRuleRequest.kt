package alsarix.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class UpdateStableSubcategoryRuleRequest(
    val maxFractionOfDm: Double? = null,
    val maxFractionOfDmForYoungAnimals: Double? = null,
    val maxFractionIsAdvisory: Boolean = true,
    val minFractionOfDm: Double? = null,
    val minFractionOfDmForYoungAnimals: Double? = null,
    val scopeIsParentCategory: Boolean = false,
)
