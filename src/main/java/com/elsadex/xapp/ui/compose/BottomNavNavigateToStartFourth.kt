/*
 * Pops back to the graph's start destination while saving state, so switching tabs reuses or
 * restores entries instead of stacking copies.
 */
package com.elsadex.xapp.ui.compose

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

internal class BottomNavNavigateToStartFourth(
    private val navController: NavHostController,
) : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo(
            navController.graph.findStartDestination().id,
            BottomNavPopUpToSaveFourth,
        )
        // Stops a duplicate entry when this destination is already on top.
        builder.launchSingleTop = true
        // Restores the state that an earlier pop saved for this destination.
        builder.restoreState = true
    }
}
