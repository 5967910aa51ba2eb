package alsarix.admin.ui

/**
 * Every item gets a null key.
 */
internal val PickerNoKey: (Any?) -> Any? = { null }
