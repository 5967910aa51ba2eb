/*
 * Pairs each gender's value string with its Greek display label.
 */
package alsarix.admin.ui

internal enum class ScanGender(val value: String, val labelGr: String) {
    Female("Female", "Θηλυκό"),
    Male("Male", "Αρσενικό"),
}
