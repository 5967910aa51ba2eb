/*
 * Wraps one stable's edit action as a no-argument callback that holds the row, scope, editor state
 * holders, API and error text, and passes them all to openEditor on each call.
 */
package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.AdminStableDto
import alsarix.admin.network.StableDto
import alsarix.admin.network.StablesApi
import kotlinx.coroutines.CoroutineScope

class StableEditOpen(
    private val s: AdminStableDto,
    private val scope: CoroutineScope,
    private val editingAdmin: MutableState<AdminStableDto?>,
    private val editingFull: MutableState<StableDto?>,
    private val editingLoading: MutableState<Boolean>,
    private val stablesApi: StablesApi,
    private val snackbarHostState: SnackbarHostState,
    private val errorGeneric: String
) : () -> Unit {
    override fun invoke() {
        // The stable goes last to match openEditor's parameter order, and the state holders are
        // passed as references.
        openEditor(scope, editingAdmin, editingFull, editingLoading, stablesApi,
            snackbarHostState, errorGeneric, s)
    }
}
