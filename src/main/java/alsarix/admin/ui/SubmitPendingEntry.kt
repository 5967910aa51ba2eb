/*
 * Builds an AnimalEntryInput from the entry form's current state values, awaits onSubmit with it,
 * and writes the returned field and general errors back into the form's states. Optional text
 * codes are trimmed and mapped to null when blank, ear tag choices are sent as their serverName,
 * and a blank acquisition date falls back to today(). submitting is set to false only after the
 * outcome is stored; if the error handling rethrows, the final three assignments are skipped.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.AnimalEntryInput
import alsarix.admin.network.ValidationFieldErrorDto

internal suspend fun submitPendingEntry(
    animalCode: MutableState<String>,
    species: MutableState<String>,
    gender: MutableState<String>,
    raceId: MutableState<String>,
    birthDate: MutableState<String>,
    leftType: MutableState<EntryTagType?>,
    leftSchema: MutableState<EntrySchemaType?>,
    rightType: MutableState<EntryTagType?>,
    rightSchema: MutableState<EntrySchemaType?>,
    originCountry: MutableState<String>,
    originBreederCode: MutableState<String>,
    acquisitionDate: MutableState<String>,
    tagDate: MutableState<String>,
    damCode: MutableState<String>,
    sireCode: MutableState<String>,
    sourceOffspringCode: MutableState<String?>,
    onSubmit: suspend (AnimalEntryInput) -> EntrySubmitResult,
    errors: MutableState<List<ValidationFieldErrorDto>>,
    generalError: MutableState<String?>,
    submitting: MutableState<Boolean>
) {
    // For example, a damCode of "  " trims to empty and is sent as null. originCountry is trimmed
    // but never mapped to null, and a whitespace-only birthDate is sent as an empty string rather
    // than null.
    val input = AnimalEntryInput(
        animalCode = animalCode.value,
        species = species.value,
        gender = gender.value,
        raceId = raceId.value,
        birthDate = birthDate.value.ifBlank { "" },
        leftEarTagType = leftType.value?.serverName,
        leftEarTagSchema = leftSchema.value?.serverName,
        rightEarTagType = rightType.value?.serverName,
        rightEarTagSchema = rightSchema.value?.serverName,
        originCountry = originCountry.value.trim(),
        originBreederCode = originBreederCode.value.trim().ifBlank { null },
        acquisitionDate = acquisitionDate.value.ifBlank { today() },
        tagDate = tagDate.value.ifBlank { null },
        damCode = damCode.value.trim().ifBlank { null },
        sireCode = sireCode.value.trim().ifBlank { null },
        sourceOffspringCode = sourceOffspringCode.value?.ifBlank { null },
        null
    )
    // Any exception from onSubmit but a cancellation becomes a general error result with its
    // message, so the dialog always gets an outcome to show.
    val result = runCatching { onSubmit(input) }.getOrElse {
        // When the exception yields no UI message, the fixed fallback text is used instead.
        EntrySubmitResult(generalError = it.uiErrorOrThrow() ?: "Σφάλμα δικτύου.")
    }
    // Both error states are overwritten, so a new result without errors clears any errors left
    // from an earlier attempt.
    errors.value = result.fieldErrors
    generalError.value = result.generalError
    submitting.value = false
}
