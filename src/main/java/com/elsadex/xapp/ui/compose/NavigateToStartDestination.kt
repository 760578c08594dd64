package com.elsadex.xapp.ui.compose

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

/**
 * ナビゲーション先のルートに移動
 */
class NavigateToStartDestination(
    private val navController: NavHostController
) : (NavOptionsBuilder) -> Unit {
    /**
     * Passed as the builder to navigate, so every bottom tab switch pops back to the graph's start
     * destination rather than stacking screens.
     */
    override fun invoke(builder: NavOptionsBuilder) {
        // The start destination is looked up on each call, so a graph replaced later is still
        // honoured.
        builder.popUpTo(navController.graph.findStartDestination().id) {
            // Save the state of the current destination and return to it later
            // using restoreState.
            saveState = true
        }
        // Avoid multiple copies of of the same destination if the item is reselected.
        builder.launchSingleTop = true
        // Restore the state of a previous selection.
        builder.restoreState = true
    }
}
