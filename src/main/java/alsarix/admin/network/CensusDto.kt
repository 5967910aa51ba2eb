package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A saved census: the counts per species and bucket as of its date. */
@Serializable
data class CensusDto(
    val id: String,
    val operationId: String? = null,
    val operationName: String? = null,
    val asOf: String,
    val createdAt: String,
    val sheepFemaleOver1y: Int = 0,
    val sheepMaleOver6m: Int = 0,
    val sheepRest: Int = 0,
    val goatFemaleOver1y: Int = 0,
    val goatMaleOver6m: Int = 0,
    val goatRest: Int = 0,
    val total: Int = 0,
)
