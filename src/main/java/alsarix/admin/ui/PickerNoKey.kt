package alsarix.admin.ui

/**
 * Every item gets a null key.
 */
private val PickerNoKey: (Any?) -> Any? = { null }
