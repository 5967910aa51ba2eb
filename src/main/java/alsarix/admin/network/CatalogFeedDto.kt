package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A feed of the shared catalog as the stable's picker lists it; nutrients per kg of dry matter. */
@Serializable
data class CatalogFeedDto(
    val id: String,
    val name: String,
    val categoryName: String? = null,
    val subcategoryName: String? = null,
    /** Dry matter, %. */
    val dmLbPerTon: Double? = null,
    /** Crude protein, % of DM. */
    val cpPct: Double? = null,
    /** Net energy, Mcal per kg DM. */
    val nmlMcalPerLb: Double? = null,
)
