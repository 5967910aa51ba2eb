/*
 * Describes the three ways an animal can be removed. Each entry pairs a raw server key with a
 * localized label, a description and a Material icon. Every serverName currently equals its
 * constant's name, but server-facing code should read serverName rather than name, so that
 * renaming a constant cannot change the value sent.
 */
package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.removal_kind_death
import jalveza.composeapp.generated.resources.removal_kind_death_desc
import jalveza.composeapp.generated.resources.removal_kind_sale
import jalveza.composeapp.generated.resources.removal_kind_sale_desc
import jalveza.composeapp.generated.resources.removal_kind_slaughter
import jalveza.composeapp.generated.resources.removal_kind_slaughter_desc

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.HeartBroken
import androidx.compose.material.icons.filled.KebabDining
import androidx.compose.ui.graphics.vector.ImageVector

import org.jetbrains.compose.resources.StringResource

/** tipi di rimozione di un capo, con label, descrizione e icona. */
internal enum class RemovalKind(
    /**
     * valore usato verso il server.
     * NON e la label a schermo:
     *   e la chiave grezza.
     */
    val serverName: String,
    val labelRes: StringResource,
    val descriptionRes: StringResource,
    val icon: ImageVector
) {
    /**
     * Each entry must supply a description resource. RemovalSubType reuses these same label keys
     * but has no description field.
     */
    Death(
        serverName = "Death",
        labelRes = Res.string.removal_kind_death,
        descriptionRes = Res.string.removal_kind_death_desc,
        icon = Icons.Filled.HeartBroken
    ),
    Slaughter(
        serverName = "Slaughter",
        labelRes = Res.string.removal_kind_slaughter,
        descriptionRes = Res.string.removal_kind_slaughter_desc,
        icon = Icons.Filled.KebabDining
    ),
    /**
     * Unlike RemovalSubType, there is no Transfer entry here and no lookup from a server string.
     */
    Sale(
        serverName = "Sale",
        labelRes = Res.string.removal_kind_sale,
        descriptionRes = Res.string.removal_kind_sale_desc,
        icon = Icons.Filled.AttachMoney
    )
}
