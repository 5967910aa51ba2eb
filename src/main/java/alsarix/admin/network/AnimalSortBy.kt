package alsarix.admin.network

/** The orders the stable's animal list can be sorted by; the name is sent as sortBy. */
enum class AnimalSortBy { AnimalCode, BirthDate, Gender, Species, Race }
