package alsarix.admin.ui

import androidx.compose.runtime.MutableState

/** Marks [value] for the delete confirmation; null closes it. */
internal fun <T> setDeleteConfirm(state: MutableState<T?>, value: T?) {
    // A plain write with no check. Any value replaces the current one.
    state.value = value
}
