/*
 * Suspends the caller until the given drawer finishes animating to its closed state.
 */
package alsarix.admin.ui

import androidx.compose.material3.DrawerState

internal suspend fun closeDrawerForPushTest(drawerState: DrawerState) { drawerState.close() }
