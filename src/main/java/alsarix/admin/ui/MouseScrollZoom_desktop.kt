package alsarix.admin.ui

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent
import kotlin.math.sign

// Desktop implementation: reports the sign of each non-zero vertical scroll
// and consumes the event's changes.
@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.mouseScrollZoom(onScrollY: (Int) -> Unit): Modifier = onPointerEvent(PointerEventType.Scroll) { event ->
    val delta = event.changes.firstOrNull()?.scrollDelta?.y ?: 0f
    // A zero delta is ignored and left unconsumed, so other handlers still receive it.
    if (delta != 0f) {
        // Only the direction is passed on: a delta of 3.5 or 0.2 both report 1, and -2 reports -1.
        onScrollY(sign(delta).toInt())
        // Consuming every change keeps parent scrollables from also scrolling on this wheel event.
        event.changes.forEach { it.consume() }
    }
}
