/*
 * Navigation options block for bottom-nav moves that clears the back stack down to the graph's
 * start destination.
 */
package com.elsadex.xapp.ui.compose

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

internal class BottomNavNavigateToStart(
    private val navController: NavHostController,
) : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        // The start destination stays on the stack, and the popped entries keep their saved state.
        builder.popUpTo(
            navController.graph.findStartDestination().id,
            BottomNavPopUpToSave,
        )
    }
}
