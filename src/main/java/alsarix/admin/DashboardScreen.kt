/*
 * Hosts the admin's sections after login inside a modal drawer. The chosen section is plain state:
 * drawer items set it and close the drawer, and the scaffold body swaps in the matching screen.
 * The users, stables and push test items close the drawer through helpers, while the three catalog
 * items call close directly. The account icon opens a menu whose only item closes it and calls
 * onLogout. Only the users section receives onActAs, so acting as a user starts there.
 */
package alsarix.admin

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Grass
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.Medication
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.People
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import alsarix.admin.network.AdminApi
import alsarix.admin.network.AdminReferenceApi
import alsarix.admin.network.ApiClient
import alsarix.admin.ui.FeedsAdminScreen
import alsarix.admin.ui.MedicinesAdminScreen
import alsarix.admin.ui.PushTestScreen
import alsarix.admin.ui.TransportersAdminScreen
import alsarix.admin.ui.closeDrawerForUsers
import alsarix.admin.ui.closeDrawerForStables
import alsarix.admin.ui.closeDrawerForPushTest
import alsarix.admin.ui.openDrawer
import kotlinx.coroutines.launch

/** The dashboard's sections, picked in the drawer. */
internal enum class DashboardSection(val title: String) {
    /**
     * title fills both the drawer label and the top bar, so each section shows the same name in
     * both places.
     */
    Users("Χρήστες"), Stables("Στάβλοι"), Feeds("Ζωοτροφές"), Medicines("Φάρμακα"), Transporters("Μεταφορείς"), PushTest("Δοκιμή ειδοποίησης")
}

/** The screen after login: a drawer with the sections, the account menu with logout. */
@Composable
internal fun DashboardScreen(
    apiClient: ApiClient,
    adminApi: AdminApi,
    onActAs: (AdminScreen.ActingAs) -> Unit,
    onLogout: () -> Unit,
) {
    // Starts closed. Opening and closing are suspend calls, so they run in the scope below.
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    // Held with remember only, so the section returns to Users whenever this screen leaves
    // composition, e.g. when another screen replaces it on the back stack.
    var section by remember { mutableStateOf(DashboardSection.Users) }
    var accountMenu by remember { mutableStateOf(false) }
    // One client shared by the three catalog screens, rebuilt only for a different ApiClient.
    val referenceApi = remember(apiClient) { AdminReferenceApi(apiClient) }

    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            ModalDrawerSheet {
                // Each item sets the section first and then closes the drawer in a coroutine, so
                // the body switches while the close animation runs.
                NavigationDrawerItem(
                    label = { Text(DashboardSection.Users.title) },
                    icon = { Icon(Icons.Filled.People, contentDescription = null) },
                    selected = section == DashboardSection.Users,
                    onClick = { section = DashboardSection.Users; scope.launch { closeDrawerForUsers(drawerState) } },
                )
                NavigationDrawerItem(
                    label = { Text(DashboardSection.Stables.title) },
                    icon = { Icon(Icons.Filled.Home, contentDescription = null) },
                    selected = section == DashboardSection.Stables,
                    onClick = { section = DashboardSection.Stables; scope.launch { closeDrawerForStables(drawerState) } },
                )
                // The shared reference catalogs the stables pick from.
                listOf(
                    DashboardSection.Feeds to Icons.Filled.Grass,
                    DashboardSection.Medicines to Icons.Filled.Medication,
                    DashboardSection.Transporters to Icons.Filled.LocalShipping,
                ).forEach { (entry, icon) ->
                    NavigationDrawerItem(
                        label = { Text(entry.title) },
                        icon = { Icon(icon, contentDescription = null) },
                        selected = section == entry,
                        onClick = { section = entry; scope.launch { drawerState.close() } },
                    )
                }
                // Follows the same order as the other items: set the section, then close the
                // drawer through its helper.
                NavigationDrawerItem(
                    label = { Text(DashboardSection.PushTest.title) },
                    icon = { Icon(Icons.AutoMirrored.Filled.Send, contentDescription = null) },
                    selected = section == DashboardSection.PushTest,
                    onClick = { section = DashboardSection.PushTest; scope.launch { closeDrawerForPushTest(drawerState) } },
                )
            }
        },
    ) {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text("AMS 2 · ${section.title}") },
                    navigationIcon = {
                        IconButton(onClick = { scope.launch { openDrawer(drawerState) } }) {
                            // The menu icon opens the drawer through openDrawer in this screen's
                            // scope.
                            Icon(Icons.Filled.Menu, contentDescription = "Μενού")
                        }
                    },
                    actions = {
                        Box {
                            IconButton(onClick = { accountMenu = true }) {
                                Icon(Icons.Filled.AccountCircle, contentDescription = "Λογαριασμός")
                            }
                            // The menu stays open while accountMenu is true; tapping outside it
                            // sets the flag back to false.
                            DropdownMenu(expanded = accountMenu, onDismissRequest = { accountMenu = false }) {
                                // The menu is closed before onLogout so it is not left open if
                                // this screen stays on display.
                                DropdownMenuItem(
                                    text = { Text("Αποσύνδεση") },
                                    leadingIcon = { Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = null) },
                                    onClick = { accountMenu = false; onLogout() },
                                )
                            }
                        }
                    },
                )
            },
        ) { padding ->
            Box(Modifier.fillMaxSize().padding(padding)) {
                // Picks the body from the current section; a new DashboardSection needs its own
                // branch here to be shown.
                when (section) {
                    DashboardSection.Users -> UsersSection(apiClient, adminApi, onActAs)
                    DashboardSection.Stables -> StablesSection(apiClient, adminApi)
                    DashboardSection.Feeds -> FeedsAdminScreen(referenceApi)
                    DashboardSection.Medicines -> MedicinesAdminScreen(referenceApi)
                    DashboardSection.Transporters -> TransportersAdminScreen(referenceApi)
                    DashboardSection.PushTest -> PushTestScreen(adminApi)
                }
            }
        }
    }
}
