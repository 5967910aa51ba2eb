package alsarix.admin.network

import kotlinx.serialization.Serializable

/** How many animals of one species and gender without an individual tag a removal takes. */
@Serializable
data class UntaggedCountItem(
    val species: String,
    val gender: String,
    val count: Int,
)
