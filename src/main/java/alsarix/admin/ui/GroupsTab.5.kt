package alsarix.admin.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import alsarix.admin.network.GroupDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Composable
fun GroupsTab(
    myGroupIds: List<Long>,
    canEdit: Boolean,
    refreshTick: Int,
    onRefresh: () -> Unit,
    error: (String?) -> Unit,
    /** When non-null, select this group on first composition. */
    initialSelectGroupId: Long? = null,
    consumeInitialSelectGroup: () -> Unit = {},
) {
    val api = LocalAdminApi.current
    val scope = rememberCoroutineScope()
    var groups by remember { mutableStateOf<List<GroupDto>>(emptyList()) }
    var loading by remember { mutableStateOf(false) }
    var loadError by remember { mutableStateOf<String?>(null) }
    val selected = remember { mutableStateOf<GroupDto?>(null) }
    var openedGroup by remember { mutableStateOf<GroupDto?>(null) }
    val createOpen = remember { mutableStateOf(false) }
    var editing by remember { mutableStateOf<GroupDto?>(null) }
    val dashError by DashboardComposeState.error.collectAsState()
    val dashBusy by DashboardComposeState.busy.collectAsState()
    val groupDeleteBusyId = remember { mutableStateOf<Long?>(null) }
    /** Navigation stack: index 0 = drill root, last = deepest child; empty = roster. */
    val hierarchyStack = remember { mutableStateListOf<GroupDto>() }

    /** Full tree was last fetched with this tick; drill-root path skips [AdminApi.syncGroups] when tick unchanged. */
    val groupsLoadedTick = remember { mutableStateOf(-1) }
    /** Cached tree shown while [AdminApi.syncGroups] runs. */
    val groupsWarmFallback = remember { mutableStateOf<List<GroupDto>>(emptyList()) }
    val groupsSyncMutex = remember { Mutex() }

    fun applyLoadedGroups(rows: List<GroupDto>, bumpLoadedTickToRefreshTick: Boolean) {
        groups = rows
        val sel = selected.value
        if (sel != null) {
            // Selection is re-pointed to the fresh instance with the same id. If that id is gone,
            // the global selection and the drill stack are cleared too.
            val u = groups.firstOrNull { it.id == sel.id }
            selected.value = u
            if (u == null) {
                AppState.setSelectedGroup(null, null)
                hierarchyStack.clear()
            }
        }
        loading = false
        loadError = null
        // The loaded tick only moves forward: maxOf keeps a newer value, and when the flag is
        // false the previous value is kept. For example, a stored 5 and a refreshTick of 3 stay at
        // 5.
        groupsLoadedTick.value = groupsLoadedTick.value.let { prev ->
            if (bumpLoadedTickToRefreshTick) maxOf(prev, refreshTick) else prev
        }
        // Once real rows are applied, the warm fallback is dropped.
        groupsWarmFallback.value = emptyList()
    }

    /**
     * Opens [startId] from the loaded catalog. Skips [AdminApi.syncGroups] when [cacheOnly] is set
     * or the tree was already loaded for this [refreshTick] ([groupsLoadedTick] == [refreshTick]).
     */
    fun enterAtSubtreeRoot(startId: Long, cacheOnly: Boolean = false) {
        val delayCacheFill = AppState.serverGroups.value.isNotEmpty() ||
            groupsWarmFallback.value.isNotEmpty() ||
            groups.isNotEmpty()
        // Show the spinner only when at most one cached row is available.
        if (AppState.serverGroups.value.isEmpty() && groups.isEmpty() &&
            (
                groupsWarmFallback.value.isEmpty() ||
                    groupsWarmFallback.value.size <= 1
                )
        ) {
            // A cache-only entry never shows the spinner.
            loading = !cacheOnly
        }
        // This is decided when the call is made, not inside the coroutine, so a tick change while
        // the coroutine waits does not alter it.
        val skipNetworkSync = cacheOnly || groupsLoadedTick.value == refreshTick
        scope.launch {
            if (!skipNetworkSync) {
                groupsSyncMutex.withLock {
                    // The tick is set to -1 before syncing, so a failed sync never matches
                    // refreshTick and the next entry syncs again. The mutex runs overlapping
                    // entries one after another.
                    groupsLoadedTick.value = -1
                    api.syncGroups()
                        .onSuccess { rows ->
                            applyLoadedGroups(rows, bumpLoadedTickToRefreshTick = true)
                            loadError = null
                        }
                        .onFailure {
                            loading = false
                            loadError = it.message
                        }
                }
            }

            // Catalog lookup order is the server groups, then the loaded rows, then the warm
            // fallback. The first non-empty list wins.
            val flatCatalog = AppState.serverGroups.value.ifEmpty {
                groups.ifEmpty { groupsWarmFallback.value }
            }
            if (flatCatalog.isEmpty()) return@launch

            // The short pause applies only when some cached list was non-empty at call time.
            if (delayCacheFill) delay(120)

            val g = flatCatalog.firstOrNull { it.id == startId }
                ?: return@launch
            selected.value = g
            AppState.setSelectedGroup(g.id, null)
            AdminRefreshCoordinator.requestGroupsReload.value = true
            hierarchyStack.clear()
            // The stack is rebuilt so that g is always its last, deepest entry. Any locations are
            // pushed before it in their listed order.
            if (g.locations.isNullOrEmpty()) {
                hierarchyStack.add(g)
            } else {
                g.locations.forEach { hierarchyStack.add(it) }
                hierarchyStack.add(g)
            }
            scope.launch {
                ImagePrefetch.prefetchAmsImagesForGroupOpen(
                    api = api,
                    group = g,
                    userGroupIds = myGroupIds,
                    groupSubtreeIds = null,
                )
            }
        }
    }

    fun drillDepth(): Int = hierarchyStack.size

    /** Selects [g] and opens its subtree. */
    fun navigateToGroup(g: GroupDto) = enterAtSubtreeRoot(g.id, cacheOnly = false)

    fun drillSegmentStack(): List<GroupDto> = when {
        selected.value == null -> emptyList()
        // With a selection but an empty stack, the breadcrumb is just the selection.
        hierarchyStack.isEmpty() -> listOf(selected.value!!)
        else -> hierarchyStack.toList()
    }

    fun commitSelectionAndResetHierarchy(g: GroupDto) = navigateToGroup(g)

    /** Looks up [id] in [AppState.serverGroups]. */
    suspend fun hydrateDrillLevelFull(id: Long): GroupDto? =
        AppState.serverGroups.value.firstOrNull { it.id == id }

    suspend fun commitModalGroupRowTap(row: GroupDto) {
        // Row taps are ignored while a create or edit dialog is open, or while the dashboard is
        // busy.
        val excl = createOpen.value || editing != null || dashBusy
        if (excl) return
        val full = hydrateDrillLevelFull(row.id)
        if (full != null) {
            navigateToGroup(full)
        } else {
            navigateToGroup(row)
            // Row is missing from the catalog: reload the flat groups and rooms.
            if (dashError == null) {
                AppState.loadFlatGroupsForDrillDown(api, setGrantError = false)
                AppState.loadFlatRoomsForDrillDown(api, setGrantError = false)
            }
        }
    }

    // Drops the reserved custom layout id before visibility checks.
    fun mapIds(ids: List<Long>): List<Long> = ids.filterNot { it == AdminDrillReserved.CUSTOM_LAYOUT_GROUP_ID }

    fun flyoutOverlaySize(e: GroupDto): Boolean {
        if (e.dashboard_layout.authTenantSlug.isNotEmpty() || e.dashboard_layout.layoutSource == "server") return true
        return ImagePrefetch.visibleRoomsForGroup(null, e, mapIds(myGroupIds)).isNotEmpty()
    }

    var deleteConfirm by remember { mutableStateOf<GroupDto?>(null) }

    suspend fun refetchAllGroups() {
        loadError = null
        loading = true
        groups = emptyList()
        var seededMeta = false
        val gStop = Mutex()
        // groups was just emptied, so only the warm fallback decides this. The offline tree is
        // read only if the sync has not finished within 500 ms.
        if (groupsWarmFallback.value.isEmpty() && groups.isEmpty()) {
            scope.launch {
                delay(500)
                if (!gStop.withLock { seededMeta }) {
                    ImageCache.initialize(getPlatformContext())
                    val hit = ImageCache.loadOfflineGroupsTree()
                    gStop.withLock {
                        // seededMeta is checked again under the lock, so an offline tree that
                        // arrives after the sync result never replaces it.
                        if (!seededMeta && hit.isNotEmpty()) {
                            seededMeta = true
                            groupsWarmFallback.value = hit
                            groups = hit
                        }
                    }
                }
            }
        }
        api.syncGroups()
            .onSuccess { rows ->
                gStop.withLock { seededMeta = true }
                applyLoadedGroups(rows, bumpLoadedTickToRefreshTick = true)
                loadError = null
                // Image prefetch backs off while the user is editing.
                val mutationHot = DashboardComposeState.isUserMutating() ||
                    createOpen.value ||
                    editing != null ||
                    dashBusy
                ImagePrefetch.enqueueForGroups(
                    api,
                    groups,
                    myGroupIds,
                    accessScopeGroupIds = null,
                    awaitCatalogFirst = true,
                )
                // Recursive images start after 1400 + 1800 = 3200 ms, and the all-levels preview
                // after another 1800 ms, at 5000 ms in total.
                scope.launch(Dispatchers.Default) {
                    delay(1400)
                    if (mutationHot || DashboardComposeState.isUserMutating()) return@launch
                    delay(1800)
                    if (mutationHot || DashboardComposeState.isUserMutating()) return@launch
                    ImagePrefetch.enqueueRecursiveGroupImages(
                        api = api,
                        roots = groups,
                        userGroupIds = myGroupIds,
                        accessScopeGroupIds = null,
                    )
                    if (mutationHot || DashboardComposeState.isUserMutating()) return@launch
                    delay(1800)
                    if (mutationHot || DashboardComposeState.isUserMutating()) return@launch
                    ImagePrefetch.enqueueAllLevelsPreview(api, groups, myGroupIds)
                }
            }
            .onFailure {
                gStop.withLock { seededMeta = true }
                val warm = groupsWarmFallback.value
                // The warm rows are applied only if nothing else has filled the list yet.
                // Otherwise the error is recorded and any rows already shown are kept.
                if (warm.isNotEmpty() && groups.isEmpty()) {
                    applyLoadedGroups(warm, bumpLoadedTickToRefreshTick = true)
                    loadError = null
                } else {
                    loading = false
                    loadError = it.message
                }
            }
    }

    fun selectFromGrid(g: GroupDto) {
        scope.launch {
            navigateToGroup(g)
        }
    }

    @Composable
    fun ListPane(selected: GroupDto?) {
        Scaffold { padding ->
            Box(Modifier.padding(padding).fillMaxSize()) {
                // The spinner and the error message show only when there are no rows, so cached
                // rows stay visible during a reload or after a failure.
                if (loading && groups.isEmpty()) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        AmsLoadingIndicator()
                    }
                } else if (loadError != null && groups.isEmpty()) {
                    Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
                        Text(
                            loadError!!,
                            color = MaterialTheme.colorScheme.error,
                            textAlign = TextAlign.Center,
                        )
                    }
                } else if (groups.isEmpty()) {
                    GroupsEmptyState()
                } else {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        // Extra bottom space keeps the last row clear of overlaid buttons.
                        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 88.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Keys are group ids. Compose throws if two rows share an id.
                        items(groups, key = { it.id }) { group ->
                            GroupRow(
                                group = group,
                                selected = group.id == selected?.id,
                                onOpen = { openedGroup = group },
                                onEdit = { editing = group },
                                onDelete = { deleteConfirm = group },
                            )
                        }
                    }
                }
            }
        }
    }

    // Full-tree fetch whenever [refreshTick] changes.
    LaunchedEffect(refreshTick) {
        // Each new tick cancels the fetch still running for the previous tick.
        refetchAllGroups()
    }

    ListPane(selected.value)
}

fun GroupDto.isAggregatedGroup(): Boolean = id == ALL_GROUP_ID || id == BOS_GROUP_ID
