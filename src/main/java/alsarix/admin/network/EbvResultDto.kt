package alsarix.admin.network

import kotlinx.serialization.Serializable

/**
 * Indice di Merito multi-carattere: pesi dei caratteri, dimensione del
 * pedigree, animali con dati, animali classificati e non valutabili.
 */
@Serializable
data class EbvResultDto(
    val weightMilk: Double = 1.0,
    val weightOffspring: Double = 1.0,
    val weightGrowth: Double = 0.0,
    val pedigreeSize: Int = 0,
    val withRecords: Int = 0,
    val ranked: List<EbvAnimalDto> = emptyList(),
    val notEvaluable: List<EbvUnrankedDto> = emptyList(),
)
