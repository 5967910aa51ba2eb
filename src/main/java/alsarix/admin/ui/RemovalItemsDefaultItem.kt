package alsarix.admin.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier

import alsarix.admin.network.AnimalDto
import alsarix.admin.network.VariationApi
import alsarix.admin.network.VariationDto

import kotlinx.coroutines.CoroutineScope

class RemovalItemsDefaultItem(
    private val items: List<AnimalDto>,
    private val selectedIds: Set<Long>,
    private val operations: List<VariationOperationDto>,
    private val isPending: Boolean,
    private val scope: CoroutineScope,
    private val api: VariationApi,
    private val stableId: String,
    private val variation: VariationDto,
    private val isDeathRemoval: Boolean,
    private val onVariationChanged: (VariationDto) -> Unit,
    private val unknownErr: String,
    private val busyIdDelegate: MutableState<Long?>,
    private val actionErrorDelegate: MutableState<String?>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        p1: LazyItemScope,
        p2: Int,
        p3: Composer,
        p4: Int
    ) {
        sourceInformation(p3, "C178@8834L22:LazyDsl.kt#428nma")
        var tmp0_dirty = p4
        // Same scheme as the indexed list: 6 holds the scope bits and 48 the index bits, and they
        // are filled in only when the caller left them unchecked.
        if ((p4 and 6) == 0) {
            tmp0_dirty = tmp0_dirty or (if (p3.changed(p1)) 4 else 2)
        }
        if ((p4 and 48) == 0) {
            tmp0_dirty = tmp0_dirty or (if (p3.changed(p2)) 32 else 16)
        }
        // With both fields unchanged and nothing forced (147 masked to 146), the row is skipped
        // while the composer allows skipping.
        if (((tmp0_dirty and 147) == 146 && p3.skipping)) {
            p3.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(802480018, tmp0_dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)")
        }
        val animal = items.get(p2)
        // Only the scope field is kept, so no index bits reach the row flags.
        val changed1 = tmp0_dirty and 0xe
        p3.startReplaceGroup(604673119)
        // Selection is read from the id set on each composition; it feeds both the row and the
        // toggle.
        val isSelected = selectedIds.contains(animal.id)
        // No fade here; rows only animate placement changes.
        val distance = with(p1) { Modifier.animateItem() }
        val isYou = busyIdDelegate.value == animal.id
        val busy = busyIdDelegate.value == null
        // The toggle captures the selection as well as the variation context, so a selection
        // change also forces a new lambda.
        val invalid = p3.changed(isPending) or p3.changedInstance(scope) or
            p3.changedInstance(api) or p3.changed(stableId) or
            p3.changedInstance(variation) or p3.changed(isDeathRemoval) or
            p3.changed(onVariationChanged) or p3.changed(unknownErr) or
            ((((changed1 and 0x70) xor 0x30) > 32 && p3.changed(animal)) || (changed1 and 0x30) == 32) or
            p3.changed(isSelected)
        val remembered = p3.rememberedValue()
        // A remembered lambda is reused only when nothing changed and one exists; Composer.Empty
        // means this is the first composition.
        val tmp4_safe_receiver = if (!invalid && remembered != Composer.Empty) {
            remembered
        } else {
            val tmp5_rcvr = ToggleLambda(
                animal,
                isSelected,
                isPending,
                scope,
                busyIdDelegate,
                api,
                stableId,
                variation,
                isDeathRemoval,
                onVariationChanged,
                unknownErr,
                actionErrorDelegate
            )
            p3.updateRememberedValue(tmp5_rcvr)
            tmp5_rcvr
        }
        // The trailing nulls leave the date, edit and pending actions out, and the 3840 default
        // mask lets the row use its own defaults for them.
        AnimalPickRow(
            animal,
            operations,
            isSelected,
            isYou,
            busy,
            true,
            tmp4_safe_receiver as () -> Unit,
            distance,
            null,
            null,
            null,
            null,
            p3,
            0x30000 or (0xe and (changed1 shr 3)),
            0,
            3840
        )
        p3.endReplaceGroup()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
