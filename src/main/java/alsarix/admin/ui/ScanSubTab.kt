package alsarix.admin.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.WarningAmber
import androidx.compose.ui.graphics.vector.ImageVector

/** Segments of the scan sheet's tab row, in fixed order
 *\[0]=scanned,\[1]=problems,\[2]=not-checked,\[3]=orders, each with a Greek label and an icon. */
internal enum class ScanSubTab(val labelGr: String, val icon: ImageVector) {
    /**
     * Declaration order is the tab order. Code indexing tabs by position depends on it, so
     * reordering moves the segments.
     */
    Scanned("Ελεγμένα", Icons.Filled.CheckCircle),
    Problems("Με Προβλήματα", Icons.Filled.WarningAmber),
    NotChecked("Μη Ελεγμένα", Icons.Filled.RadioButtonUnchecked),
    Orders("Παραγγελίες", Icons.Filled.ShoppingCart),
}
