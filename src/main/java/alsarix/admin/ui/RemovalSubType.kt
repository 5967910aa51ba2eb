/*
 * Maps the removal subtype strings reported by the server back to enum values with a label and an
 * icon for display. It covers the three removal kinds plus Transfer, reuses the removal_kind_*
 * label strings and carries no description. Server strings are turned into entries only through
 * fromServer.
 */
package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.removal_kind_death
import jalveza.composeapp.generated.resources.removal_kind_sale
import jalveza.composeapp.generated.resources.removal_kind_slaughter
import jalveza.composeapp.generated.resources.removal_kind_transfer

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.HeartBroken
import androidx.compose.material.icons.filled.KebabDining
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.ui.graphics.vector.ImageVector

import org.jetbrains.compose.resources.StringResource

internal enum class RemovalSubType(
    /**
     * valore usato verso il server.
     * NON e la label a schermo:
     *   e la chiave grezza.
     */
    val serverName: String,
    val labelRes: StringResource,
    val icon: ImageVector
) {
    Death(
        serverName = "Death",
        labelRes = Res.string.removal_kind_death,
        icon = Icons.Filled.HeartBroken
    ),
    Slaughter(
        serverName = "Slaughter",
        labelRes = Res.string.removal_kind_slaughter,
        icon = Icons.Filled.KebabDining
    ),
    Sale(
        serverName = "Sale",
        labelRes = Res.string.removal_kind_sale,
        icon = Icons.Filled.AttachMoney
    ),
    /**
     * Transfer is the only subtype with no counterpart in RemovalKind, and the only one with its
     * own label key.
     */
    Transfer(
        serverName = "Transfer",
        labelRes = Res.string.removal_kind_transfer,
        icon = Icons.Filled.LocalShipping
    );

    /**
     * The match is exact and case-sensitive, so "sale" or " Sale" gives null. Null and "" also
     * give null, because every serverName is a non-empty literal. Entries are scanned in
     * declaration order, so a duplicated serverName would resolve to the earlier entry.
     */
    companion object {
        /** il subtype corrispondente alla stringa grezza del server, null se vuoto/sconosciuto. */
        fun fromServer(name: String?): RemovalSubType? =
            entries.firstOrNull { it.serverName == name }
    }
}
