package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.common_delete
import jalveza.composeapp.generated.resources.common_modify
import jalveza.composeapp.generated.resources.groups_detail_placeholder
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import alsarix.admin.network.ApiClient
import alsarix.admin.network.GroupDto
import alsarix.admin.network.GroupsApi
import org.jetbrains.compose.resources.stringResource

private fun LazyListScope.groupsTabListItems(
    groups: MutableState<List<GroupDto>>,
    selected: GroupDto?,
    openedGroup: MutableState<GroupDto?>,
    editing: MutableState<Boolean>,
    deleteConfirm: MutableState<GroupDto?>,
) {
    val list = groups.value
    // Items are keyed by group id, so ids must be unique in the list. Compose rejects a duplicate
    // key.
    itemsIndexed(list, key = { _, group -> group.id }) { _, group ->
        HerdListCardSurface(selected = group.id == selected?.id) {
            // The modify action opens the group and leaves drag-handle editing mode in one step.
            HerdListCardRow(
                modifier = Modifier
                    .padding(horizontal = AlsaRixSpacing.listCardInset, vertical = 4.dp)
                    .testTag("group-${group.id}"),
                showDragHandle = editing.value,
                modifyActionKey = "modify",
                deleteActionKey = "delete",
                modifyActionLabel = stringResource(Res.string.common_modify),
                deleteActionLabel = stringResource(Res.string.common_delete),
                onModifyAction = {
                    openedGroup.value = group
                    editing.value = false
                },
                onDeleteAction = { deleteConfirm.value = group },
            ) {
                Text(
                    modifier = Modifier.weight(1f),
                    text = group.name,
                    style = MaterialTheme.typography.titleSmall,
                    color = if (group.id == selected?.id) {
                        MaterialTheme.colorScheme.onPrimaryContainer
                    } else {
                        MaterialTheme.colorScheme.onSurface
                    },
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    text = group.activeFrom,
                    style = MaterialTheme.typography.labelSmall,
                    color = if (group.id == selected?.id) {
                        MaterialTheme.colorScheme.onPrimaryContainer
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    },
                )
            }
        }
    }
}

@Composable
@Suppress("LONG_METHOD")
private fun groupsTabDetailPane(
    selected: GroupDto?,
    apiClient: ApiClient,
    api: GroupsApi,
    stableId: String,
    detailMaximized: MutableState<Boolean>,
    openedGroup: MutableState<GroupDto?>,
    groups: MutableState<List<GroupDto>>,
    paneModifier: Modifier = Modifier,
    showBack: Boolean,
    showMaximizeToggle: Boolean = false,
) {
    // Keyed by the selected group's id: the new detail slides in from the
    // leading edge after a short delay while the previous one slides out.
    AnimatedContent(
        targetState = selected?.id,
        modifier = paneModifier,
        transitionSpec = {
            slideInHorizontally(
                animationSpec = tween(durationMillis = 250, delayMillis = 170),
                initialOffsetX = { width -> -width },
            ) togetherWith slideOutHorizontally(
                animationSpec = tween(durationMillis = 200),
                targetOffsetX = { width -> -width },
            )
        },
        label = "groups-detail",
    ) { slotId ->
        // Remembers the last group shown in this slot so a slot that is
        // animating out keeps rendering its group after the selection moved on.
        val latch = remember { mutableStateOf(selected) }
        // Only the slot whose id matches the current selection takes the new group. A slot
        // animating out keeps its last group instead of switching to the new one mid-transition.
        selected?.let {
            if (it.id == slotId) {
                latch.value = it
            }
        }
        // This is null for the null-id slot, or when the remembered group belongs to another id.
        // In both cases the placeholder is shown.
        val current =
            latch.value?.takeIf {
                it.id == slotId
            }
        if (current != null) {
            // Back only clears the opened group. The list contents and selection input are left
            // untouched.
            val onBack =
                remember {
                    {
                        openedGroup.value = null
                    }
                }
            // This replaces the group with the same id in place and keeps list order. If no id
            // matches, the list stays as it is but the group is still opened. It is remembered
            // without keys because it only writes through the MutableState holders.
            val onChanged: (GroupDto) -> Unit =
                remember {
                    { updated ->
                        groups.value =
                            groups.value.map { existing ->
                                if (existing.id == updated.id) updated else existing
                            }
                        openedGroup.value = updated
                    }
                }
            // Reading the value here makes this slot recompose when maximize is toggled.
            val maximized = detailMaximized.value
            // This is keyed on the state holder, so a different holder gets a new lambda instead
            // of toggling a stale one.
            val onToggle =
                remember(detailMaximized) {
                    { detailMaximized.value = !detailMaximized.value }
                }
            GroupDetailScreen(
                apiClient = apiClient,
                api = api,
                stableId = stableId,
                group = current,
                onBack = onBack,
                onChanged = onChanged,
                showBack = showBack,
                showMaximizeToggle = showMaximizeToggle,
                maximized = maximized,
                onToggleMaximize = onToggle,
                modifier = Modifier.fillMaxSize(),
            )
        } else {
            // Shown when nothing is selected, so the pane never renders empty.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = stringResource(Res.string.groups_detail_placeholder),
                    color = androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}
