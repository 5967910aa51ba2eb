package alsarix.admin.ui

/**
 * Declaration order sets each ordinal and the entries order.
 */
internal enum class StableFeedsSubTab { List, Rules }
