/*
 * Request body for creating a milk session, serialized with kotlinx.serialization.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

/**
 * Only date and scheme are required; other fields default to null.
 */
@Serializable
data class CreateMilkSessionRequest(
    val groupId: String? = null,
    val date: String,
    val scheme: String,
    val totalFlockDailyYieldKg: Double? = null,
    val notes: String? = null,
)
