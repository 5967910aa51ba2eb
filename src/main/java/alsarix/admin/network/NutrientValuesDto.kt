package alsarix.admin.network

import kotlinx.serialization.Serializable

/** Nutrients per head and day. */
@Serializable
data class NutrientValuesDto(
    val energyMcal: Double,
    val proteinG: Double,
    val calciumG: Double,
    val phosphorusG: Double,
    val sodiumG: Double,
)
