package alsarix.admin.ui

/**
 * Category of a problem line, identified by [value].
 */
internal enum class ProblemCategory(val value: String) {
    /**
     * Each value string matches its constant name, so lookups by name or value agree.
     */
    Duplicate("Duplicate"),
    Mismatch("Mismatch"),
    NewAnimal("NewAnimal"),
    Removed("Removed"),
}
