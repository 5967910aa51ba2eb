package alsarix.admin.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.unit.dp
import alsarix.admin.network.ApiClient
import alsarix.admin.network.GroupDto
import alsarix.admin.network.GroupsApi

@Composable
private fun groupsTabWideEffect(selected: GroupDto?, wide: Boolean, detailMaximized: MutableState<Boolean>) {
    // Keyed on selection and width, this clears the maximized state when no group is selected or
    // the screen turns narrow, so the wide layout never reopens with the list hidden.
    LaunchedEffect(selected, wide) {
        if (selected == null || !wide) {
            detailMaximized.value = false
        }
    }
}

// Two panes side by side on wide screens, an animated single pane otherwise.
@Composable
private fun BoxWithConstraintsScope.groupsTabContent(
    selected: GroupDto?,
    detailMaximized: MutableState<Boolean>,
    showCreate: MutableState<Boolean>,
    loading: MutableState<Boolean>,
    groups: MutableState<List<GroupDto>>,
    loadError: MutableState<String?>,
    openedGroup: MutableState<GroupDto?>,
    editing: MutableState<GroupDto?>,
    deleteConfirm: MutableState<GroupDto?>,
    apiClient: ApiClient,
    api: GroupsApi,
    stableId: String,
) {
    // Below 840dp only one pane is shown at a time.
    val wide = maxWidth >= 840.dp
    val showMaximizeToggle = wide && selected != null
    groupsTabWideEffect(selected, wide, detailMaximized)
    if (wide) {
        val listPaneWidth by animateDpAsState(
            targetValue = if (detailMaximized.value) 0.dp else 380.dp,
            animationSpec = tween(300),
            label = "groups-list-pane-width",
        )
        Row(Modifier.fillMaxSize()) {
            // The list pane and its divider leave the layout only once the width animation reaches
            // 0dp, so both stay visible while collapsing.
            if (listPaneWidth > 0.dp) {
                // The list is laid out at its full 380dp and clipped to the animated width, so its
                // content slides out of view instead of reflowing as the pane narrows.
                Box(Modifier.width(listPaneWidth).fillMaxHeight().clipToBounds()) {
                    groupsTabListPane(
                        showCreate, selected, loading, groups, loadError, openedGroup, editing, deleteConfirm, Modifier.width(380.dp)
                    )
                }
                VerticalDivider()
            }
            groupsTabDetailPane(
                selected, apiClient, api, stableId, detailMaximized, openedGroup, groups,
                Modifier.weight(1f), true, showMaximizeToggle
            )
        }
    } else {
        // Keyed on the group id, so edits to the same group update in place without replaying the
        // transition.
        AnimatedContent(
            targetState = selected?.id,
            modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
            transitionSpec = { groupsTabTransition(this) },
            label = "groups-narrow",
        ) { targetGroupId ->
            groupsTabNarrowContent(
                selected, apiClient, api, stableId, detailMaximized, openedGroup, groups,
                showCreate, loading, loadError, editing, deleteConfirm, this, targetGroupId
            )
        }
    }
}
