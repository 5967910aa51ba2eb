package alsarix.admin.ui

/**
 * Adapts an index-and-item key function to an index-only one; an index out of range throws.
 */
private fun itemKeyFunction(
    key: (Int, Any) -> Any,
    items: List<Any>,
): (Int) -> Any = { index: Int -> key(index, items[index]) }
