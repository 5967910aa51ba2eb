package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A breed of the reference catalogue, for Sheep or Goat; entries send its id as raceId. */
@Serializable
data class RaceLookupDto(
    val id: String,
    val name: String,
    val species: String,
)
