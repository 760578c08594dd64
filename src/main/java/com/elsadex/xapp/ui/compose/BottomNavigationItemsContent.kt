/*
 * Emits one BottomNavigationItem into the caller's RowScope for each menu item whose isShow is
 * true. An item counts as selected when selectedIndex equals its menuIndex value. On each click,
 * the handler returned by AppMainComposeBottomNavigationClick is built from the shared navigation
 * state and invoked at once. The icon comes from the function returned by
 * AppMainComposeBottomNavigationBadge. Labels are single-line, ellipsized, and sized from 11 dp
 * through dpToSp.
 */
package com.elsadex.xapp.ui.compose

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.BottomNavigationItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import android.content.Intent
import androidx.navigation.NavHostController
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.common.CustomText

/**
 * 下部ナビゲーション表示
 */
@Composable
fun RowScope.BottomNavigationItemsContent(
    viewModel: AppMainViewModel,
    navController: NavHostController,
    notificationPermissionLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    timelineDetailListState: LazyListState,
    timelineListState: LazyListState,
    activityListState: LazyListState,
    beforeSelectedIndex: MutableState<Int>
) {
    // Hidden items emit nothing, so the visible items share the row width. They are walked in the
    // same order as TabSelectionStatusView, which keeps the selection bar aligned with its item.
    viewModel.menuItems.forEach { menuItem ->
        if (menuItem.isShow.value) {
            // The click handler and badge content are built when they are needed and invoked
            // immediately with the trailing ().
            BottomNavigationItem(
                modifier = Modifier.background(
                    colorResource(R.color.common_background_white)
                ),
                selected = viewModel.selectedIndex.value == menuItem.menuIndex.value,
                onClick = {
                    AppMainComposeBottomNavigationClick(
                        viewModel,
                        menuItem,
                        navController,
                        notificationPermissionLauncher,
                        timelineDetailListState,
                        timelineListState,
                        activityListState,
                        beforeSelectedIndex
                    )() // 選択時処理
                },
                icon = {
                    AppMainComposeBottomNavigationBadge(viewModel, menuItem)()
                },
                label = {
                    CustomText(
                        text = stringResource(id = menuItem.stringId),
                        modifier = Modifier.padding(top = 3.dp, bottom = 5.dp),
                        color = colorResource(R.color.common_text_black2),
                        fontSize = dpToSp(11.dp),
                        fontWeight = FontWeight.Medium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                },
                alwaysShowLabel = true,
                selectedContentColor = colorResource(R.color.common_text_black),
                unselectedContentColor = colorResource(R.color.common_grey)
            )
        }
    }
}
