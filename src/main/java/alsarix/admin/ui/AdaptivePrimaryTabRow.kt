package alsarix.admin.ui

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.PrimaryScrollableTabRow
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** A fixed tab row while [tabCount] tabs of [tabWidth] fit the width, a scrollable one when they don't. */
@Composable
fun AdaptivePrimaryTabRow(
    selectedTabIndex: Int,
    tabCount: Int,
    modifier: Modifier = Modifier,
    tabWidth: Dp,
    tabs: @Composable () -> Unit,
) {
    BoxWithConstraints(modifier) {
        if (maxWidth >= tabWidth * tabCount) {
            PrimaryTabRow(selectedTabIndex = selectedTabIndex, modifier = Modifier.fillMaxWidth()) { tabs() }
        } else {
            PrimaryScrollableTabRow(selectedTabIndex = selectedTabIndex, modifier = Modifier.fillMaxWidth(), edgePadding = 0.dp) { tabs() }
        }
    }
}
