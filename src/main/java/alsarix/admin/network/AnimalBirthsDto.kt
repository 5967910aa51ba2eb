/*
 * Serializable record of an animal's births with prior parturition counts; each field falls back
 * to its default when absent.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class AnimalBirthsDto(
    val priorParturitions: Int? = null,
    val estimatedPriorParturitions: Int = 0,
    val effectivePriorParturitions: Int = 0,
    val births: List<AnimalBirthDto> = emptyList()
)
