package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A census as of a date, for the stable or one operation; the server counts. */
@Serializable
data class CreateCensusRequest(
    val asOf: String,
    val operationId: String? = null,
)
