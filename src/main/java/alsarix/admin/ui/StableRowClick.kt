/*
 * Decides what a click on one stable row does: when inlineMode is true it calls openEditor with
 * the held scope, state holders, API and error text; otherwise it passes the row to onStableClick.
 */
package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.AdminStableDto
import alsarix.admin.network.StableDto
import alsarix.admin.network.StablesApi
import kotlinx.coroutines.CoroutineScope

class StableRowClick(
    private val inlineMode: Boolean,
    private val s: AdminStableDto,
    private val onStableClick: (AdminStableDto) -> Unit,
    private val scope: CoroutineScope,
    private val editingAdmin: MutableState<AdminStableDto?>,
    private val editingFull: MutableState<StableDto?>,
    private val editingLoading: MutableState<Boolean>,
    private val stablesApi: StablesApi,
    private val snackbarHostState: SnackbarHostState,
    private val errorGeneric: String
) : () -> Unit {
    override fun invoke() {
        // inlineMode is fixed when the object is built, so every click on one instance takes the
        // same branch.
        if (inlineMode) openEditor(scope, editingAdmin, editingFull, editingLoading, stablesApi,
            snackbarHostState, errorGeneric, s)
        else onStableClick(s)
    }
}
