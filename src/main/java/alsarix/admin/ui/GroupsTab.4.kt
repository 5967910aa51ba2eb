package alsarix.admin.ui

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import alsarix.admin.network.GroupDto
import alsarix.admin.network.GroupsApi

fun setOpenedGroup(openedGroup: MutableState<GroupDto?>, dto: GroupDto) {
    openedGroup.value = dto
}

private fun isDetailMaximized(detailMaximized: MutableState<Boolean>): Boolean = detailMaximized.value

fun setDetailMaximized(detailMaximized: MutableState<Boolean>, z: Boolean) {
    detailMaximized.value = z
}

/** Loads the first page of groups; on failure shows the UI error text or [unknownErr]. */
private suspend fun reload(
    loading: MutableState<Boolean>,
    loadError: MutableState<String?>,
    api: GroupsApi,
    stableId: String,
    groups: MutableState<List<GroupDto>>,
    unknownErr: String
) {
    loading.value = true
    // Cleared before the request so an earlier error isn't shown while this load runs.
    loadError.value = null
    // Only the first page of at most 100 groups is fetched. On failure the previous list stays as
    // it was.
    runCatching { api.list(stableId = stableId, page = 1, perPage = 100) }
        .onSuccess { groups.value = it.items }
        .onFailure { e -> loadError.value = uiErrorOrThrow(e) ?: unknownErr }
    // Reached after success or a handled failure, so loading ends either way.
    loading.value = false
}

@Composable
private fun GroupsTabListPane(
    showCreate: MutableState<Boolean>,
    selected: GroupDto?,
    loading: MutableState<Boolean>,
    groups: MutableState<List<GroupDto>>,
    loadError: MutableState<String?>,
    openedGroup: MutableState<GroupDto?>,
    editing: MutableState<GroupDto?>,
    deleteConfirm: MutableState<GroupDto?>,
    paneModifier: Modifier = Modifier
) {
    Scaffold(
        modifier = paneModifier,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
        floatingActionButton = {
            ExtendedFloatingActionButton(
                onClick = { showCreate.value = true },
                icon = { Icon(ImageVector.vectorResource(R.drawable.ic_alsarix_dark), contentDescription = null) },
                text = { Text(stringResource(R.string.add_group)) }
            )
        }
    ) { inner ->
        ListPaneContent(selected, loading, groups, loadError, openedGroup, editing, deleteConfirm, inner)
    }
}
