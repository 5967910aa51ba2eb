package alsarix.admin.network

import kotlinx.serialization.Serializable

/** Adds the catalog feed [feedCatalogId] to a stable at [pricePerHour] (the price per kg). */
@Serializable
data class AddStableFeedRequest(
    val feedCatalogId: String,
    val pricePerHour: Double,
)
