package alsarix.admin.network

import kotlinx.serialization.Serializable

/**
 * Un capo in classifica EBV.
 *
 * Tre tracce indipendenti — milkEbv (latte), offspringEbv (prole), growthEbv
 * (crescita) — più l'indice composito `aggregate`. hasOwnRecords indica se il capo
 * ha misure proprie.
 */
@Serializable
data class EbvAnimalDto(
    val animalId: String,
    val operationId: String,
    val code: String? = null,
    val name: String? = null,
    val species: String,
    val gender: String,
    val raceName: String? = null,
    val rank: Int,
    val aggregate: Double,
    val reliability: Double,
    val hasOwnRecords: Boolean,
    val milkEbv: Double? = null,
    val offspringEbv: Double? = null,
    val growthEbv: Double? = null,
    val milkRel: Double? = null,
    val offspringRel: Double? = null,
    val growthRel: Double? = null,
)
