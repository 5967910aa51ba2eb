package alsarix.admin.network

import kotlinx.serialization.Serializable

/** What the stable's animals are sorted by, as the server names it. */
@Serializable
enum class AnimalSortBy { AnimalCode, BirthDate, Gender, Species, Race }
