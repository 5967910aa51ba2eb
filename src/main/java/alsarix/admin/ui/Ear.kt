package alsarix.admin.ui

/**
 * This is private to this file, with Left declared before Right.
 */
private enum class Ear {
    Left,
    Right,
}
