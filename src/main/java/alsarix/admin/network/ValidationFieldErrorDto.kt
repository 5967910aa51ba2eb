package alsarix.admin.network

import kotlinx.serialization.Serializable

/** One failed check of an entry field; code is one of the codes entryErrorLabel knows. */
@Serializable
data class ValidationFieldErrorDto(
    val field: String,
    val code: String,
    val message: String? = null,
)
