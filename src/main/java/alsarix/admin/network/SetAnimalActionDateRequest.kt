package alsarix.admin.network

import kotlinx.serialization.Serializable

/** Sets the action date (a death date) of one animal of a variation. */
@Serializable
data class SetAnimalActionDateRequest(
    val actionDate: String,
)
