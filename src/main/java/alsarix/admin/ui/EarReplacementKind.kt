/*
 * Two constants; Type1 precedes Electronic in ordinal and natural order.
 */
package alsarix.admin.ui

enum class EarReplacementKind {
    Type1,

    Electronic,
}
