package alsarix.admin

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import alsarix.admin.network.ApiClient
import alsarix.admin.network.MyFeedsApi
import alsarix.admin.network.OperationDto
import alsarix.admin.network.GroupsApi
import alsarix.admin.network.OperationsApi
import alsarix.admin.network.StableDto
import alsarix.admin.network.StableSubcategoryRulesApi
import alsarix.admin.network.StablesApi
import alsarix.admin.session.SessionStore
import alsarix.admin.ui.AnimalsRegistryTab
import alsarix.admin.ui.CalendarTab
import alsarix.admin.ui.CensusTab
import alsarix.admin.ui.BirthsTab
import alsarix.admin.ui.ComingSoonTab
import alsarix.admin.ui.EbvTab
import alsarix.admin.ui.HerdChecksTab
import alsarix.admin.ui.GroupsTab
import alsarix.admin.ui.TaggingTab
import alsarix.admin.ui.MyFeedsTab
import alsarix.admin.ui.StablePermission
import alsarix.admin.ui.StableProfileTab
import alsarix.admin.ui.StableSubTabsBar
import alsarix.admin.ui.StableTab
import alsarix.admin.ui.StableTabsBar
import alsarix.admin.ui.MilkRecordingTab
import alsarix.admin.ui.RankingTab
import alsarix.admin.ui.WeighingTab
import alsarix.admin.ui.VariationsTab
import alsarix.admin.ui.SubcategoryRulesTab
import alsarix.admin.ui.recalculateStablePriorParturitions
import alsarix.admin.ui.subTabCount
import alsarix.admin.ui.subTabItemsFor
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

/** Whether the stable's user holds [permission]. */
internal fun StableDto.allows(permission: StablePermission): Boolean = when (permission) {
    StablePermission.Registry -> canManageRegistry
    StablePermission.Groups -> canManageGroups
    StablePermission.HerdChecks -> canRunHerdChecks
    StablePermission.HerdImprovement -> canManageHerdImprovement
}

/** The pager's pages: each tab once, or once per sub-tab for tabs that have them. */
internal fun stableLeaves(tabs: List<StableTab>): List<Pair<StableTab, Int>> =
    tabs.flatMap { t -> if (subTabCount(t) == 0) listOf(t to 0) else List(subTabCount(t)) { t to it } }

/** One stable: the tabs its rights allow, each a page of the pager, with the profile and recalculation in the menu. */
@Composable
internal fun StableDetailScreen(
    apiClient: ApiClient,
    sessionStore: SessionStore,
    userLabel: String,
    stable: StableDto,
    onBack: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val snackbar = remember { SnackbarHostState() }
    val stablesApi = remember(apiClient) { StablesApi(apiClient) }
    val operationsApi = remember(apiClient) { OperationsApi(apiClient) }
    val feedsApi = remember(apiClient) { MyFeedsApi(apiClient) }
    val rulesApi = remember(apiClient) { StableSubcategoryRulesApi(apiClient) }
    val operations = remember { mutableStateOf<List<OperationDto>>(emptyList()) }
    val operationsKey = remember { mutableStateOf(0) }
    val recalcMsg = remember { mutableStateOf<String?>(null) }
    val recalcBusy = remember { mutableStateOf(false) }
    var menuOpen by remember { mutableStateOf(false) }
    var profileOpen by remember { mutableStateOf(false) }

    LaunchedEffect(stable.id) { sessionStore.setSelectedStable(stable.id) }
    LaunchedEffect(stable.id, operationsKey.value) {
        runCatching { operations.value = operationsApi.listAsActingUser(stable.id) }
            .onFailure { snackbar.showSnackbar(it.message ?: "Αδυναμία φόρτωσης εκμεταλλεύσεων.") }
    }
    LaunchedEffect(recalcMsg.value) { recalcMsg.value?.let { snackbar.showSnackbar(it); recalcMsg.value = null } }

    val tabs = StableTab.entries.filter { stable.allows(it.requires) }
    val leaves = stableLeaves(tabs)
    val pager = rememberPagerState { leaves.size }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("${stable.name} · $userLabel") },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Πίσω") }
                },
                actions = {
                    Box {
                        IconButton(onClick = { menuOpen = true }) { Icon(Icons.Filled.MoreVert, contentDescription = "Περισσότερα") }
                        DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                            DropdownMenuItem(text = { Text("Προφίλ στάβλου") }, onClick = { menuOpen = false; profileOpen = true })
                            DropdownMenuItem(
                                text = { Text("Επανυπολογισμός προηγούμενων τοκετών") },
                                enabled = !recalcBusy.value,
                                onClick = {
                                    menuOpen = false
                                    recalcBusy.value = true
                                    scope.launch { recalculateStablePriorParturitions(stablesApi, stable, recalcMsg, recalcBusy) }
                                },
                            )
                        }
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbar) },
    ) { padding ->
        if (leaves.isEmpty()) {
            Box(Modifier.padding(padding)) { StableProfileTab(stable) }
            return@Scaffold
        }
        val (tab, sub) = leaves[pager.currentPage.coerceIn(leaves.indices)]
        Column(Modifier.fillMaxSize().padding(padding)) {
            StableTabsBar(tab, { scope.launch { scrollPagerToTab(pager, leaves, it) } }, tabs)
            if (subTabCount(tab) > 0) {
                StableSubTabsBar(subTabItemsFor(tab), sub) { scope.launch { scrollPagerToSubTab(pager, leaves, tab, it) } }
            }
            HorizontalPager(pager, Modifier.fillMaxSize(), userScrollEnabled = false) { page ->
                val (pageTab, pageSub) = leaves[page]
                when (pageTab) {
                    StableTab.Operations -> OperationsTab(stable, operationsApi, operations, operationsKey, snackbar)
                    StableTab.AnimalsRegistry -> AnimalsRegistryTab(apiClient, stable.id, operations.value)
                    StableTab.Census -> CensusTab(apiClient, stable.id, operations.value)
                    StableTab.Tagging -> TaggingTab(apiClient, stable.id, operations.value)
                    StableTab.HerdImprovement -> when (pageSub) {
                        0 -> MilkRecordingTab(apiClient, stable.id, operations.value)
                        1 -> BirthsTab(apiClient, stable.id)
                        2 -> WeighingTab(apiClient, stable.id, operations.value)
                        3 -> RankingTab(apiClient, stable.id, operations.value)
                        else -> EbvTab(apiClient, stable.id, operations.value)
                    }
                    StableTab.HerdChecks -> HerdChecksTab(apiClient, stable.id, operations.value)
                    StableTab.Variations -> VariationsTab(apiClient, stable.id, operations.value, isSuperAdmin = "SuperAdmin" in sessionStore.roles)
                    StableTab.Groups -> GroupsTab(apiClient, remember(apiClient) { GroupsApi(apiClient) }, stable.id)
                    StableTab.Calendar -> CalendarTab(apiClient, stable.id)
                    StableTab.MyFeeds ->
                        if (pageSub == 0) MyFeedsTab(feedsApi, stable.id) else SubcategoryRulesTab(rulesApi, feedsApi, stable.id)
                    else -> {
                        val title = stringResource(pageTab.labelRes)
                        ComingSoonTab(if (subTabCount(pageTab) > 0) "$title · ${subTabItemsFor(pageTab)[pageSub].label}" else title)
                    }
                }
            }
        }
    }

    if (profileOpen) {
        AlertDialog(
            onDismissRequest = { profileOpen = false },
            title = { Text("Προφίλ στάβλου") },
            text = { Box(Modifier.heightIn(max = 520.dp)) { StableProfileTab(stable) } },
            confirmButton = { TextButton(onClick = { profileOpen = false }) { Text("Κλείσιμο") } },
        )
    }
}
