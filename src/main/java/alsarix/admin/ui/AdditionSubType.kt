package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.addition_type_initial_population
import jalveza.composeapp.generated.resources.addition_type_offspring
import jalveza.composeapp.generated.resources.addition_type_purchase
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChildCare
import androidx.compose.material.icons.filled.Inventory
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.ui.graphics.vector.ImageVector
import org.jetbrains.compose.resources.StringResource

/** How an addition brings animals in; InitialPopulation is offered to super admins only. */
enum class AdditionSubType(val serverName: String, val labelRes: StringResource, val icon: ImageVector) {
    Purchase("Purchase", Res.string.addition_type_purchase, Icons.Filled.ShoppingCart),
    Offspring("Offspring", Res.string.addition_type_offspring, Icons.Filled.ChildCare),
    InitialPopulation("InitialPopulation", Res.string.addition_type_initial_population, Icons.Filled.Inventory);

    companion object {
        fun fromServer(name: String?): AdditionSubType? = entries.firstOrNull { it.serverName == name }
    }
}
