package alsarix.admin.network

import kotlinx.serialization.Serializable

/**
 * A feed of one stable: a copy of a catalog feed ([feedCatalogId]) with the stable's price per kg
 * ([plAcrePerDay]) and its own nutrients (per kg DM) and intake limits.
 */
@Serializable
data class StableFeedDto(
    val id: String,
    val feedCatalogId: String? = null,
    val name: String,
    val subcategoryId: String? = null,
    val subcategoryName: String? = null,
    val categoryId: String? = null,
    val categoryName: String? = null,
    val isAvailable: Boolean = true,
    val plAcrePerDay: Double = 0.0,
    val dmLbPerTon: Double? = null,
    val cpPct: Double? = null,
    val nmlMcalPerLb: Double? = null,
    val fdnPct: Double? = null,
    val ndfPct: Double? = null,
    val caPct: Double? = null,
    val pPct: Double? = null,
    val naPct: Double? = null,
    val maxBodyWtPct: Double? = null,
    val maxBodyWtPctYoung: Double? = null,
    val minDmFraction: Double? = null,
    val minDmFractionYoung: Double? = null,
    val maxBodyWtAdvisoryOnly: Boolean = false,
    /** The limits apply to the whole parent category. */
    val property: Boolean = false,
)
