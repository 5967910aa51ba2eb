/*
 * Builds a no-argument handler that calls onSelect with the given item.
 */
package alsarix.admin.ui

@Suppress("FunctionName")
internal fun UserPickerSelectAction(
    onSelect: (Pair<String, String>) -> Unit,
    item: Pair<String, String>,
): () -> Unit = { onSelect(item) }
