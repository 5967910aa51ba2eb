package alsarix.admin.ui

/** Animal species offered by the scan sheet, with its wire value and Greek label. */
internal enum class ScanSpecies(val value: String, val labelGr: String) {
    /**
     * value is the string sent over the wire and must stay unchanged if the constant is renamed.
     */
    Sheep("Sheep", "Πρόβατο"),
    Goat("Goat", "Αίγα"),
}
