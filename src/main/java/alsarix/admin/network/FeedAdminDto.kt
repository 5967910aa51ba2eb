package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A feed of the shared catalog as the admin edits it; nutrients as in [StableFeedDto]. */
@Serializable
data class FeedAdminDto(
    val id: String,
    val name: String,
    val subcategoryId: String? = null,
    val subcategoryName: String? = null,
    val categoryName: String? = null,
    val dmLbPerTon: Double? = null,
    val cpPct: Double? = null,
    val nmlMcalPerLb: Double? = null,
    val fdnPct: Double? = null,
    val ndfPct: Double? = null,
    val caPct: Double? = null,
    val pPct: Double? = null,
    val naPct: Double? = null,
)
