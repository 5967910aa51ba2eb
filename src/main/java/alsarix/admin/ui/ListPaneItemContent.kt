package alsarix.admin.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.cache
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import alsarix.admin.network.AlsaRixSummaryDto

/**
 * Περιεχόμενο κάθε item: AlsaRixCard με select/lock/delete callbacks
 * και animateItem().
 */
private class ListPaneItemContent(
    private val items: List<AlsaRixSummaryDto>,
    private val selectedId: MutableState<String?>,
    private val lockTargetId: MutableState<String?>,
    private val deleteTargetId: MutableState<String?>,
) : Function4<LazyItemScope,Int,Composer,Int,Unit> {

    override fun invoke(
        p1: LazyItemScope,
        p2: Int,
        p3: Composer,
        p4: Int
    ) {
        sourceInformation(p3, "C214@10668L26:LazyDsl.kt#428nma")
        var realChanged = p4
        // Bits 1-2 of p4 describe the scope parameter; when they are 0, stability is asked of the
        // Composer, giving 4 for changed or 2 for unchanged.
        if ((p4 and 6) == 0) {
            realChanged = realChanged or if (p3.changed(p1)) {
                    4
                }
                else {
                    2
                }
        }
        // Bits 5-6 do the same for the index, giving 32 for changed or 16 for unchanged.
        if ((p4 and 48) == 0) {
            realChanged = realChanged or if (p3.changed(p2)) {
                    32
                }
                else {
                    16
                }
        }
        // Masking with 147 and comparing to 146 means both parameters reported unchanged, so a
        // skipping Composer can reuse the previous output.
        if ((realChanged and 147) == 146 && p3.skipping) {
            p3.skipToGroupEnd()
        }
        else {
            if (isTraceInProgress()) {
                traceEventStart(2039820996, realChanged, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)")
            }
            // The item is read through the index, so items must be the same list the lazy item
            // count came from.
            val item2 = this.items[p2]
            val itemChanged = (realChanged and 14) or (realChanged and 112)
            p3.startReplaceGroup(1808107564)
            val selected = this.selectedId.value == item2.id
            // The select callback is rebuilt when selectedId or the item changes, so the id it
            // writes is never stale.
            val onClick: () -> Unit = p3.cache(p3.changed(this.selectedId) or (((itemChanged and 896) xor 384) > 256 && p3.changed(item2) || (itemChanged and 384) == 256)) {
                { this.selectedId.value = item2.id }
            }
            // Lock and delete depend only on the item, so they are cached against it alone.
            val onLock: () -> Unit = p3.cache(((itemChanged and 896) xor 384) > 256 && p3.changed(item2) || (itemChanged and 384) == 256) {
                { this.lockTargetId.value = item2.id }
            }
            val onDelete: () -> Unit = p3.cache(((itemChanged and 896) xor 384) > 256 && p3.changed(item2) || (itemChanged and 384) == 256) {
                { this.deleteTargetId.value = item2.id }
            }
            AlsaRixCard(
                item2,
                selected,
                onClick,
                onLock,
                onDelete,
                with(p1) { Modifier.appearFade(p2).animateItem() },
                p3,
                14 and (itemChanged shr 6),
                0
            )
            p3.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
