package alsarix.admin.ui

/**
 * Every item gets a null content type.
 */
internal val PickerNoContentType: (Any?) -> Any? = { null }
