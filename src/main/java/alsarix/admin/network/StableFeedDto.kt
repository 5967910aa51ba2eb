package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A feed of the stable, with its price per kg and its nutrients per kg of dry matter. */
@Serializable
data class StableFeedDto(
    val id: String,
    val feedCatalogId: String? = null,
    val name: String,
    val categoryName: String? = null,
    val isAvailable: Boolean = true,
    val plAcrePerDay: Double? = null,
    val dmLbPerTon: Double? = null,
    val cpPct: Double? = null,
    val nmlMcalPerLb: Double? = null,
    val caPct: Double? = null,
    val pPct: Double? = null,
    val naPct: Double? = null,
)
