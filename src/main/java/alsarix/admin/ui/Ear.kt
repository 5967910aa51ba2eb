package alsarix.admin.ui

/**
 * Left is declared before Right.
 */
internal enum class Ear {
    Left,
    Right,
}
