package alsarix.admin.ui

/** A country with its alpha-2 code and its Greek name. */
data class Country(val alpha2: String, val nameGreek: String) {
    /**
     * For example, Country("GR", "Ελλάδα") displays as "Ελλάδα (GR)".
     */
    val displayLabel get() = "$nameGreek ($alpha2)"
}
