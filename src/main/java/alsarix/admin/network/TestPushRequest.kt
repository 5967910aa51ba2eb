/*
 * Holds a user ID, title and body, serializable with kotlinx.serialization.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

@Serializable
internal data class TestPushRequest(
    val userId: String,
    val title: String,
    val body: String,
)
