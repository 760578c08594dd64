/*
 * Builds and opens the bottom selection sheet listing the instax apps the view model reports as
 * installed. Each installed app with a known case becomes a title and icon pair in the sheet's
 * info. The info is passed as an intent extra, and a background flag is raised on the view model
 * before the shared launcher starts the activity with a vertical open animation.
 */
package com.elsadex.xapp.ui.activity_photo_list

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.core.app.ActivityOptionsCompat
import com.elsadex.xapp.R
import com.elsadex.xapp.common.BottomSelectIntentKey
import com.elsadex.xapp.common.InstaxApp
import com.elsadex.xapp.ui.common.BottomSelectInfo
import com.elsadex.xapp.ui.common.BottomSelectViewActivity

class ShowBottomSelectActivityPhotoWithResult(private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>, private val viewModel: ActivityPhotoListViewModel) {
    fun launch(context: Context) {
        val intent = Intent(context, BottomSelectViewActivity::class.java)
        val info = BottomSelectInfo()

        // The title is set first, so the sheet always has a title even when no item is added.
        info.title = R.string._31_21A_001
        // Items appear in the map's iteration order, and apps that are not installed are skipped.
        // An installed app that matches none of the listed cases falls to the empty branch and
        // adds nothing.
        viewModel.instaxInstalled.forEach { (app, installed) ->
            if (installed) when (app) {
                InstaxApp.LINK_WIDE     -> info.items.add(Pair(R.string._31_21A_002, R.drawable.icon_instax_linkwide_28px))
                InstaxApp.MINI_LINK     -> info.items.add(Pair(R.string._31_21A_003, R.drawable.icon_instax_minilink_28px))
                InstaxApp.SQUARE_LINK   -> info.items.add(Pair(R.string._31_21A_004, R.drawable.icon_instax_sqlink_28px))
                InstaxApp.LI_PLAY       -> info.items.add(Pair(R.string._31_21A_005, R.drawable.icon_instax_miniliplay_28px))
                InstaxApp.LI_PLAY_CHINA -> info.items.add(Pair(R.string._31_21A_006, R.drawable.icon_instax_miniliplay_c_28px))
                InstaxApp.MINI_EVO      -> info.items.add(Pair(R.string._31_21A_007, R.drawable.icon_instax_minievo_28px))
                InstaxApp.WIDE_EVO      -> info.items.add(Pair(R.string._31_21A_008, R.drawable.icon_instax_wideevo_28px))
                else -> {}
            }
        }
        intent.putExtra(BottomSelectIntentKey.Info.value, info)
        // Set before launching, so the flag is already true when the sheet appears; the result
        // handler is not shown resetting it here.
        viewModel.isShowBottomSelectViewForBackGround.value = true
        launcher.launch(intent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.anim_vertical_open_enter, R.anim.anim_vertical_no_move))
    }
}
