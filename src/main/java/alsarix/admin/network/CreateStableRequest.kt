/*
 * The body for a new stable: its name, an optional location and altitude, and the milk price with
 * its auto-revenue flag.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class CreateStableRequest(
    val name: String,
    val description: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val altitude: Double? = null,
    val milkPricePerLiter: Double? = null,
    val autoComputeMilkRevenue: Boolean = false,
)
