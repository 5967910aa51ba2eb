package alsarix.admin.ui

import org.jetbrains.compose.resources.StringResource

/** riga di requisito: valore per capo + totale. */
internal data class RequirementItem(
    val labelRes: StringResource,
    val perHead: String,
    val total: String,
    /** sotto-titolo opzionale del valore per capo. */
    val perHeadSubtitle: String? = null
)
