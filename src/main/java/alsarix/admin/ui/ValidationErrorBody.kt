package alsarix.admin.ui

import alsarix.admin.network.AnimalEntryInput
import alsarix.admin.network.ValidationFieldErrorDto
import alsarix.admin.network.VariationApi
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Defaults let a body that lacks either field still decode.
 */
@Serializable
private data class ValidationErrorBody(
    val error: String? = null,
    val errors: List<ValidationFieldErrorDto> = emptyList(),
)

private val lenientJson = Json { ignoreUnknownKeys = true }

/**
 * Adds an entry to the addition, or replaces [entryId], keeping the field errors of a refusal: the
 * server answers a failed check with `{error, errors: [...]}`, which [VariationApi]'s calls reduce
 * to the message alone. A refusal without field errors comes back as a general error.
 */
internal suspend fun submitPendingEntryCall(
    api: VariationApi,
    stableId: String,
    variationId: String,
    entryId: String?,
    input: AnimalEntryInput,
    fallback: String,
): EntrySubmitResult {
    val base = "api/stables/$stableId/variations/$variationId/pending-entries"
    val request = api.withAuth()
    val response = if (entryId == null) request.post(base) { setBody(input) } else request.put("$base/$entryId") { setBody(input) }
    if (response.status.isSuccess()) return EntrySubmitResult.Success
    val body = runCatching { lenientJson.decodeFromString<ValidationErrorBody>(response.bodyAsText()) }.getOrNull()
    return if (body != null && body.errors.isNotEmpty()) EntrySubmitResult(fieldErrors = body.errors)
    else EntrySubmitResult(generalError = body?.error?.takeIf { it.isNotBlank() } ?: fallback)
}
