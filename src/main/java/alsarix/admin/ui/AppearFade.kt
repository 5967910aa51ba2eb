/*
 * Fades and slides an element up into place the first time it enters composition, and staggers the
 * start by list index.
 */
package alsarix.admin.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

fun Modifier.appearFade(index: Int = 0): Modifier = composed {
    val progress = remember { Animatable(0f) }
    LaunchedEffect(Unit) {
        // The delay grows by 28 ms per index and is capped at 180 ms, so index 3 waits 84 ms,
        // while index 7 (196) and all later ones wait 180.
        progress.animateTo(1f, tween(durationMillis = 260, delayMillis = (index * 28).coerceAtMost(180)))
    }
    graphicsLayer {
        alpha = progress.value
        translationY = (1f - progress.value) * 12.dp.toPx()
    }
}
