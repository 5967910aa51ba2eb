/*
 * Serializable payload holding a date string, notes that default to null, and birth entry inputs.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class SyncBirthRegistrationRequest(
    val date: String,
    val notes: String? = null,
    val entries: List<BirthEntryInput>
)
