/*
 * Shows the timeline detail for one shoot, which arrives in the back stack entry's shootInfo
 * argument as URL-encoded JSON. It uses the same arrival check as the other destinations. It
 * compares lastSelectedCompose with ShootInfo before rendering, clears the finishing-app and toast
 * flags only on arrival, and records ShootInfo once TimelineDetail is composed.
 */
package com.elsadex.xapp.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.elsadex.xapp.common.CurrentComposeType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.timeline.TimelineShootInfo
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp
import com.elsadex.xapp.ui.compose.setValidFinishingApp
import com.elsadex.xapp.ui.timeline_detail.TimelineDetail

import java.net.URLDecoder

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class ShootInfoDestination(
    private val appMainActivity: AppMainActivity,
    private val methodName: String,
    private val navController: NavHostController,
    private val timelineDetailListState: LazyListState,
    private val scaffoldState: ScaffoldState
) {

    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {

        // Setting currentCompose before the check does not change its result, because the check
        // reads lastSelectedCompose.
        appMainActivity.viewModel.currentCompose = CurrentComposeType.ShootInfo

        val isPreviousComposeDifferent =
            appMainActivity.viewModel.lastSelectedCompose != CurrentComposeType.ShootInfo
        LogUtil.log(
            appMainActivity.className,
            methodName,
            "isPreviousComposeDifferent[${isPreviousComposeDifferent}]"
        )
        if (isPreviousComposeDifferent) {
            // 直前の画面と異なる場合のみ初期化する
            if (isValidFinishingApp) {
                setValidFinishingApp(false)
            }
            if (isShowToast.value) {
                isShowToast.value = false
            }
        }


        // The argument is a string, as configured by ShootInfoArgumentType, and it is decoded
        // again on every recomposition.
        val shootInfo = backStackEntry.arguments?.getString("shootInfo") ?: ""
        // This reverses the URL encoding that lets JSON travel inside a route; for example, %7B
        // becomes { and + becomes a space.
        val utf8DecodedValues = URLDecoder.decode(shootInfo, "UTF-8")
        val shootInfoDecoded = Json.decodeFromString<TimelineShootInfo>(utf8DecodedValues)

        TimelineDetail(
            navCrt = navController,
            listState = timelineDetailListState,
            shootInfo = shootInfoDecoded,
            scaffoldState = scaffoldState,
            isPreviousComposeDifferent = isPreviousComposeDifferent,
        )

        appMainActivity.viewModel.draggingEquipmentListCellIndex = null

        // Recorded after TimelineDetail so that the next composition treats itself as a repeat of
        // this screen.
        appMainActivity.viewModel.lastSelectedCompose = CurrentComposeType.ShootInfo

    }


}
