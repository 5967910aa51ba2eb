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

/**
 * Indexed row content of the removal animal list: each row fades in by its index and
 * offers the pending action, the death-date edit and the detail view.
 */
class RemovalAnimalsItemsIndexedLambda(
    private val items: List<AnimalDto>,
    private val isPending: Boolean,
    private val scope: CoroutineScope,
    private val api: VariationApi,
    private val stableId: String,
    private val variation: VariationDto,
    private val isDeathRemoval: Boolean,
    private val onVariationChanged: (VariationDto) -> Unit,
    private val unknownErr: String,
    private val deathDateOf: Map<Long, String?>,
    private val operations: List<VariationOperationDto>,
    private val busyIdDelegate: MutableState<Long?>,
    private val actionErrorDelegate: MutableState<String?>,
    private val editDateForDelegate: MutableState<AnimalDto?>,
    private val detailAnimalDelegate: MutableState<AnimalDto?>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        p1: LazyItemScope,
        p2: Int,
        p3: Composer,
        p4: Int
    ) {
        // Bits 6 of p4 cover the item scope and bits 48 the index; when a field is zero the caller
        // left that argument unchecked, so it is compared here and marked changed (4, 32) or same
        // (2, 16).
        sourceInformation(p3, "C214@10668L26:LazyDsl.kt#428nma")
        var tmp0_dirty = p4
        if ((p4 and 6) == 0) {
            tmp0_dirty = tmp0_dirty or (if (p3.changed(p1)) 4 else 2)
        }
        if ((p4 and 48) == 0) {
            tmp0_dirty = tmp0_dirty or (if (p3.changed(p2)) 32 else 16)
        }
        // Masking with 147 keeps both argument fields plus the force bit; 146 means both are
        // unchanged and nothing forced, so the whole row can be skipped while the composer allows
        // it.
        if (((tmp0_dirty and 147) == 146 && p3.skipping)) {
            p3.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(2039820996, tmp0_dirty, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)")
        }
        // The index comes from itemsIndexed over this same list, so it is always within its
        // bounds.
        val animal = items.get(p2)
        // Keeps the scope and index fields of the dirty bits so they can be shifted into the flags
        // passed to the row below.
        val changed1 = (tmp0_dirty and 0xe) or (tmp0_dirty and 0x70)
        p3.startReplaceGroup(-137478940)
        // The fade is keyed by index, so row position sets when each row appears; animateItem
        // needs the lazy item scope, hence the receiver.
        val distance = with(p1) { Modifier.appearFade(p2).animateItem() }
        val isYou = busyIdDelegate.value == animal.id
        // True only while no row has an action in flight; the row with the busy id gets isYou
        // instead.
        val busy = busyIdDelegate.value == null
        // The pending action exists only for pending variations; otherwise the row gets null and
        // shows no such action.
        val tmp3_safe_receiver: (() -> Unit)? = if (isPending) {
            p3.startReplaceGroup(-136834823)
            // The cached action is rebuilt when any captured value changes, because it closes over
            // all of them, including the animal.
            val invalid = p3.changed(isPending) or p3.changedInstance(scope) or
                p3.changedInstance(api) or p3.changed(stableId) or
                p3.changedInstance(variation) or p3.changed(isDeathRemoval) or
                p3.changed(onVariationChanged) or p3.changed(unknownErr) or
                ((((changed1 and 0x380) xor 0x180) > 256 && p3.changed(animal)) || (changed1 and 0x180) == 256)
            val remembered = p3.rememberedValue()
            // Composer.Empty marks the first composition, when nothing is remembered yet, so a
            // lambda must be created even if no input changed.
            val value = if (!invalid && remembered != Composer.Empty) {
                remembered
            } else {
                val created = PendingActionLambda(
                    animal,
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
                p3.updateRememberedValue(created)
                created
            }
            p3.endReplaceGroup()
            value as () -> Unit
        } else {
            // The else branch still opens an empty group so both branches keep the slot table
            // shape that the composer compares across recompositions.
            p3.startReplaceGroup(-136788355)
            p3.endReplaceGroup()
            null
        }
        // Only death removals show a date; an id missing from the map also yields null.
        val deathDate = if (isDeathRemoval) deathDateOf.get(animal.id) else null
        // Editing the death date is offered only for a pending death removal.
        val tmp6_safe_receiver: (() -> Unit)? = if (isDeathRemoval && isPending) {
            p3.startReplaceGroup(-136451353)
            val invalid = (((changed1 and 0x380) xor 0x180) > 256 && p3.changed(animal)) ||
                (changed1 and 0x180) == 256
            val remembered = p3.rememberedValue()
            val value = if (!invalid && remembered != Composer.Empty) {
                remembered
            } else {
                val created = EditDateLambda(animal, editDateForDelegate)
                p3.updateRememberedValue(created)
                created
            }
            p3.endReplaceGroup()
            value as () -> Unit
        } else {
            p3.startReplaceGroup(-136418339)
            p3.endReplaceGroup()
            null
        }
        // The toggle does nothing in this list, so one instance is remembered once and reused for
        // every later composition.
        val rememberedToggle = p3.rememberedValue()
        val onToggle = if (rememberedToggle == Composer.Empty) {
            // Remembered rather than passed directly so the same value sits in this group's slot
            // on every pass.
            val created: () -> Unit = EmptyActionLambda
            p3.updateRememberedValue(created)
            created
        } else {
            rememberedToggle
        }
        // The detail click captures only the animal and its state holder, so only an animal change
        // rebuilds it.
        val invalidDetail = (((changed1 and 0x380) xor 0x180) > 256 && p3.changed(animal)) ||
            (changed1 and 0x180) == 256
        val rememberedDetail = p3.rememberedValue()
        val onClick = if (!invalidDetail && rememberedDetail != Composer.Empty) {
            rememberedDetail
        } else {
            val created = DetailLambda(animal, detailAnimalDelegate)
            p3.updateRememberedValue(created)
            created
        }
        // Selected is fixed true and the final flag false, unlike the default list, which passes
        // its real selection and true.
        AnimalPickRow(
            animal,
            operations,
            true,
            isYou,
            busy,
            false,
            onToggle as () -> Unit,
            distance,
            deathDate,
            tmp6_safe_receiver,
            tmp3_safe_receiver,
            onClick as () -> Unit,
            p3,
            0x1b0180 or (0xe and (changed1 shr 6)),
            0,
            0
        )
        p3.endReplaceGroup()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
