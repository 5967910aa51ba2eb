package alsarix.admin.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import alsarix.admin.network.ApiClient
import alsarix.admin.network.GroupDto
import alsarix.admin.network.GroupsApi

@Composable
fun GroupDetailScreen(
    apiClient: ApiClient,
    api: GroupsApi,
    stableId: String,
    group: GroupDto,
    onBack: () -> Unit,
    onChanged: (GroupDto) -> Unit,
    showBack: Boolean,
    showMaximizeToggle: Boolean,
    maximized: Boolean,
    onToggleMaximize: () -> Unit,
    modifier: Modifier = Modifier,
) {
}
