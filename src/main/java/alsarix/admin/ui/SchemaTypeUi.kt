package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.tag_schema_a
import jalveza.composeapp.generated.resources.tag_schema_b
import jalveza.composeapp.generated.resources.tag_schema_c
import org.jetbrains.compose.resources.StringResource

/** Tag schema per animal class (A/B/C) with its user-facing label. [serverName] is the wire value. */
enum class SchemaTypeUi(val serverName: String, val labelRes: StringResource) {
    /**
     * serverName must exactly match the API string. Otherwise fromServer silently maps it to
     * SchemaA.
     */
    SchemaA("SchemaA", Res.string.tag_schema_a),
    SchemaB("SchemaB", Res.string.tag_schema_b),
    SchemaC("SchemaC", Res.string.tag_schema_c);
    /**
     * Any unmatched or null name also comes back as SchemaA, so a new server value cannot be told
     * apart from a real SchemaA.
     */
    companion object {
        /** Maps an API value back to the enum; unknown/null → SchemaA. */
        fun fromServer(name: String?): SchemaTypeUi = entries.firstOrNull { it.serverName == name } ?: SchemaA
    }
}
