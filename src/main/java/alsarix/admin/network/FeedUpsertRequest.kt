/*
 * The body that saves a catalog feed. It has FeedAdminDto's nutrient fields and units, without the
 * id and the category names.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class FeedUpsertRequest(
    val name: String,
    val subcategoryId: String? = null,
    val dmLbPerTon: Double? = null,
    val cpPct: Double? = null,
    val nmlMcalPerLb: Double? = null,
    val fdnPct: Double? = null,
    val ndfPct: Double? = null,
    val caPct: Double? = null,
    val pPct: Double? = null,
    val naPct: Double? = null,
)
