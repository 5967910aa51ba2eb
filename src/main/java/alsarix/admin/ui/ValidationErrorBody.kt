package alsarix.admin.ui

import alsarix.admin.network.ValidationFieldErrorDto

import kotlinx.serialization.Serializable

/**
 * Defaults let a body that lacks either field still decode.
 */
@Serializable
private data class ValidationErrorBody(
    val error: String? = null,
    val errors: List<ValidationFieldErrorDto> = emptyList(),
)
