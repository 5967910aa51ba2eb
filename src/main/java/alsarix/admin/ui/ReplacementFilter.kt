/*
 * Lists the three filter choices All, Type1 and Electronic for tag replacements, each carrying
 * only a label resource for display.
 */
package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.tagging_filter_all
import jalveza.composeapp.generated.resources.tagging_filter_electronic
import jalveza.composeapp.generated.resources.tagging_filter_type1

import org.jetbrains.compose.resources.StringResource

internal enum class ReplacementFilter(val labelRes: StringResource) {
    All(Res.string.tagging_filter_all),
    Type1(Res.string.tagging_filter_type1),
    Electronic(Res.string.tagging_filter_electronic)
}
