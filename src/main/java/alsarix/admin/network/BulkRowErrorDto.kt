package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A row of a bulk add that was refused, numbered from 1, with its failed checks. */
@Serializable
data class BulkRowErrorDto(
    val row: Int,
    val animalCode: String? = null,
    val errors: List<ValidationFieldErrorDto> = emptyList(),
)
