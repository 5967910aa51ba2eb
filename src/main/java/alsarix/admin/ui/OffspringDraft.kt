package alsarix.admin.ui

// An offspring row being edited: its code, gender and availability flags.
internal data class OffspringDraft(
    val code: String,
    val gender: String,
    val available: Boolean = true,
    val consumed: Boolean = false,
)
