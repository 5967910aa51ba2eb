package alsarix.admin.ui

import androidx.compose.ui.graphics.vector.ImageVector

/** One entry in the nested sub-tab strip: a label plus its icon. */
data class SubTabItem(val label: String, val icon: ImageVector)
