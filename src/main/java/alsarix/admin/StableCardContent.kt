package alsarix.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import alsarix.admin.network.AdminApi
import alsarix.admin.network.AdminStableDto
import alsarix.admin.network.StableAccessGrantDto
import alsarix.admin.network.UserSummary
import kotlinx.coroutines.CoroutineScope

/** One stable in the access dialog: its name and owner, a switch per right, and "all rights". */
@Composable
internal fun StableCardContent(
    stable: AdminStableDto,
    grant: StableAccessGrantDto?,
    busy: Boolean,
    isOwner: Boolean,
    canRegistry: Boolean,
    canGroups: Boolean,
    canChecks: Boolean,
    canImpr: Boolean,
    canVar: Boolean,
    canTag: Boolean,
    canNotif: Boolean,
    grantsState: MutableState<Map<String, StableAccessGrantDto>>,
    busyIdsState: MutableState<Set<String>>,
    stablesState: MutableState<List<AdminStableDto>?>,
    scope: CoroutineScope,
    adminApi: AdminApi,
    user: UserSummary,
    errorGeneric: String,
    ownerSelfLabel: String,
    actionErrorState: MutableState<String?>,
) {
    val flags = listOf(canRegistry, canGroups, canChecks, canImpr, canVar, canTag, canNotif)
    fun <T> build(make: (AdminStableDto, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, CoroutineScope,
        MutableState<String?>, MutableState<Set<String>>, UserSummary, AdminApi, String,
        MutableState<List<AdminStableDto>?>, MutableState<Map<String, StableAccessGrantDto>>) -> T): T =
        make(stable, canRegistry, canGroups, canChecks, canImpr, canVar, canTag, canNotif, scope, actionErrorState,
            busyIdsState, user, adminApi, errorGeneric, stablesState, grantsState)
    val switches: List<Pair<String, () -> Unit>> = listOf(
        accessRightLabels[0] to build(::StableAccessUpsertInvertRegistry),
        accessRightLabels[1] to build(::StableAccessUpsertInvertGroups),
        accessRightLabels[2] to build(::StableAccessUpsertInvertChecks),
        accessRightLabels[3] to build(::StableAccessUpsertInvertHerdImp),
        accessRightLabels[4] to build(::StableAccessUpsertInvertApproveVar),
        accessRightLabels[5] to build(::StableAccessUpsertInvertApproveTag),
        accessRightLabels[6] to {
            stableAccessUpsert(
                scope, actionErrorState, busyIdsState, user, adminApi, errorGeneric, stablesState, grantsState, stable,
                canRegistry, canGroups, canChecks, canImpr, canVar, canTag, !canNotif,
            )
        },
    )
    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Column(Modifier.weight(1f)) {
                Text(stable.name, style = MaterialTheme.typography.titleSmall)
                Text(
                    if (isOwner) ownerSelfLabel else "Ιδιοκτήτης: ${stable.ownerName}",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            if (busy) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
            val all = StableAccessUpsertAll(
                stable, scope, actionErrorState, busyIdsState, user, adminApi, errorGeneric, stablesState, grantsState,
            )
            TextButton(onClick = all, enabled = !busy) {
                Text("Όλα")
            }
        }
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            switches.forEachIndexed { i, (label, toggle) ->
                // The owner's notifications are set apart (owner notifications), not through a grant.
                val enabled = !busy && !(isOwner && i == switches.lastIndex)
                FilterChip(selected = flags[i], onClick = toggle, enabled = enabled, label = { Text(label) })
            }
        }
        if (!isOwner && grant == null) {
            Text("Χωρίς πρόσβαση", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.outline)
        }
    }
}
