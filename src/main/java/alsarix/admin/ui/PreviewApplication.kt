/*
 * Holds an operation id, an optional medium and its tag order drafts.
 */
package alsarix.admin.ui

internal data class PreviewApplication(
    val operationId: String,
    val medium: String?,
    val drafts: List<TagOrderDraft>,
)
