/*
 * Pops to the real start destination of nested graphs while saving state, so reselecting a tab
 * restores it rather than duplicating it.
 */
package com.elsadex.xapp.ui.compose

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

internal class BottomNavNavigateToStartThird(
    private val navController: NavHostController,
) : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo(
            navController.graph.findStartDestination().id,
            BottomNavPopUpToSaveThird,
        )
        // Reuses the top entry when it already matches the target.
        builder.launchSingleTop = true
        // Reapplies the state that an earlier popUpTo with saveState kept.
        builder.restoreState = true
    }
}
