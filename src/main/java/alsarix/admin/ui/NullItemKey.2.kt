package alsarix.admin.ui

// Items carry no content type; the item is still read for the index check.
private fun <T : Any> nullItemKey(items: List<T>): (Int) -> Any? = { index: Int ->
    items[index]; null
}
