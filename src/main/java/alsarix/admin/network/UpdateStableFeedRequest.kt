package alsarix.admin.network

import kotlinx.serialization.Serializable

/** The whole edited stable feed; see [StableFeedDto] for the fields. */
@Serializable
data class UpdateStableFeedRequest(
    val name: String,
    val subcategoryId: String,
    val plAcrePerDay: Double,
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
    val property: Boolean = false,
    val isAvailable: Boolean = true,
)
