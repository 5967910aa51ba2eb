/*
 * Suspends the caller until the given drawer finishes animating to its open state.
 */
package alsarix.admin.ui

import androidx.compose.material3.DrawerState

internal suspend fun openDrawer(drawerState: DrawerState) { drawerState.open() }
