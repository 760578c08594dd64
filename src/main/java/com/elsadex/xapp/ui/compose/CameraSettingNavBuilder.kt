/*
 * Supplies the navigation options for opening the camera setting screen: the back stack is popped
 * to the graph's start destination with its state saved.
 */
package com.elsadex.xapp.ui.compose

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavOptionsBuilder

import com.elsadex.xapp.ui.AppMainViewModel

/**
 * カメラ設定画面への遷移ハンドラの生成.
 */
internal class CameraSettingNavBuilder(
    private val viewModel: AppMainViewModel,
) : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.apply {
            // 重複した画面が作られないようにする
            popUpTo(viewModel.navController.graph.findStartDestination().id) {
                saveState = true
            }
            // Single top plus restored state reuse an existing setting entry instead of stacking a
            // new one.
            launchSingleTop = true
            restoreState = true
        }
    }
}
