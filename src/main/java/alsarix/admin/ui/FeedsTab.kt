/*
 * Names the two tab choices, List and Taxonomy, for the feeds view.
 */
package alsarix.admin.ui

enum class FeedsTab { List, Taxonomy }
