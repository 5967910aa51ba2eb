/*
 * Holds a subcategory id and name plus a category id and name.
 */
package alsarix.admin.ui

internal data class SubcategoryOption(
    val id: String,
    val name: String,
    val categoryId: String,
    val categoryName: String,
)
