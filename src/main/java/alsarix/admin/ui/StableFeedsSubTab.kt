package alsarix.admin.ui

/**
 * Private to this file. Declaration order sets each ordinal and the entries order.
 */
private enum class StableFeedsSubTab { List, Rules }
