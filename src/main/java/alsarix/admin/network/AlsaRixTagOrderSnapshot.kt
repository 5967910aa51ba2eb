package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A tag order draft as saved: per ear whether it is replaced, with what and which schema, the electronic medium, and where it went. */
@Serializable
data class AlsaRixTagOrderSnapshot(
    val leftEnabled: Boolean,
    val leftTarget: String? = null,
    val leftSchemaType: String? = null,
    val rightEnabled: Boolean,
    val rightTarget: String? = null,
    val rightSchemaType: String? = null,
    val electronicTagType: String? = null,
    val submittedToApplicationId: String? = null,
    val submittedAt: String? = null,
)
