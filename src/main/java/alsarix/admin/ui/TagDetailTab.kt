/*
 * Defines the two tabs of a tag's detail screen, each pairing a string resource for its label with
 * a Material icon.
 */
package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.tagging_tab_purchases
import jalveza.composeapp.generated.resources.tagging_tab_replacements

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.ui.graphics.vector.ImageVector

import org.jetbrains.compose.resources.StringResource

/** Top-level tabs on a single tag's detail screen. */
internal enum class TagDetailTab(val labelRes: StringResource, val icon: ImageVector) {
    /**
     * Declaration order fixes the ordinal and the order of entries, so Purchases comes first in
     * any iteration.
     */
    Purchases(Res.string.tagging_tab_purchases, Icons.Filled.ShoppingCart),
    Replacements(Res.string.tagging_tab_replacements, Icons.Filled.SwapHoriz)
}
