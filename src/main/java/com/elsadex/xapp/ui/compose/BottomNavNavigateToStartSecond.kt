/*
 * Navigation options that pop to the start destination with state saved, then restore that state
 * instead of rebuilding the tab.
 */
package com.elsadex.xapp.ui.compose

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

internal class BottomNavNavigateToStartSecond(
    private val navController: NavHostController,
) : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo(
            navController.graph.findStartDestination().id,
            BottomNavPopUpToSaveSecond,
        )
        // Prevents a second copy when the tab is already the top entry.
        builder.launchSingleTop = true
        // Brings back the state that a previous saveState pop stored.
        builder.restoreState = true
    }
}
