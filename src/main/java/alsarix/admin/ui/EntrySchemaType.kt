package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.entry_tag_schema_a
import jalveza.composeapp.generated.resources.entry_tag_schema_b
import jalveza.composeapp.generated.resources.entry_tag_schema_c
import org.jetbrains.compose.resources.StringResource

/**
 * UI-side discriminator for the tag-number schemas. [serverName] is the value exchanged
 * with the server; [labelRes] is its display label.
 */
enum class EntrySchemaType(val serverName: String, val labelRes: StringResource) {
    /**
     * fromServer matches on this string, not on the constant name. Renaming the constant is
     * harmless, but changing the string breaks the match.
     */
    SchemaA("SchemaA", Res.string.entry_tag_schema_a),

    SchemaB("SchemaB", Res.string.entry_tag_schema_b),

    SchemaC("SchemaC", Res.string.entry_tag_schema_c);

    companion object {
        /**
         * Compares against serverName exactly and case-sensitively. A null or unrecognised name
         * returns null rather than throwing, so callers must handle an unknown schema.
         */
        fun fromServer(name: String?): EntrySchemaType? = entries.firstOrNull { it.serverName == name }
    }
}
