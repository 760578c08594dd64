/*
 * Wraps the camera-connect navigation options in a function object so callers can pass it to
 * navigate in place of an inline lambda.
 */
package com.elsadex.xapp.ui.compose

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavOptionsBuilder

import com.elsadex.xapp.ui.AppMainViewModel

internal class CameraConnectNavOptions(private val viewModel: AppMainViewModel) :
    (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.apply {
            // The graph is read at each call, so it must already be set.
            popUpTo(viewModel.navController.graph.findStartDestination().id) {
                saveState = true
            }
            launchSingleTop = true
            restoreState = true
        }
    }

}
