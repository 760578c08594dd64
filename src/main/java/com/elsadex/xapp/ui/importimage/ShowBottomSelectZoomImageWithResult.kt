/*
 * Builds a bottom selection screen from the app list held by the view model and starts it for a
 * result through the launcher the caller supplies. launch puts a title and one label-and-icon item
 * per flagged app into a BottomSelectInfo and attaches it to the intent. It then sets a view model
 * flag and starts the activity with a custom animation.
 */
package com.elsadex.xapp.ui.importimage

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

class ShowBottomSelectZoomImageWithResult(private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>, private val viewModel: ZoomImageViewModel) {

    fun launch(context: Context) {
        val intent = Intent(context, BottomSelectViewActivity::class.java).apply {
            val bottomSelectInfo = BottomSelectInfo().apply {
                title = R.string._11_30A_001
            }
            // Items follow the order of instaxInstalled. Entries whose second value is false add
            // nothing, and neither do InstaxApp values with no branch below, so the sheet may show
            // only its title.
            viewModel.instaxInstalled.forEach { info ->
                if (info.second) {
                    when (info.first) {
                        InstaxApp.LINK_WIDE -> bottomSelectInfo.items.add(Pair(R.string._11_30A_002, R.drawable.icon_instax_linkwide_28px))
                        InstaxApp.MINI_LINK -> bottomSelectInfo.items.add(Pair(R.string._11_30A_003, R.drawable.icon_instax_minilink_28px))
                        InstaxApp.SQUARE_LINK -> bottomSelectInfo.items.add(Pair(R.string._11_30A_004, R.drawable.icon_instax_sqlink_28px))
                        InstaxApp.LI_PLAY -> bottomSelectInfo.items.add(Pair(R.string._11_30A_005, R.drawable.icon_instax_miniliplay_28px))
                        InstaxApp.LI_PLAY_CHINA -> bottomSelectInfo.items.add(Pair(R.string._11_30A_006, R.drawable.icon_instax_miniliplay_c_28px))
                        InstaxApp.MINI_EVO -> bottomSelectInfo.items.add(Pair(R.string._11_30A_007, R.drawable.icon_instax_minievo_28px))
                        InstaxApp.WIDE_EVO -> bottomSelectInfo.items.add(Pair(R.string._11_30A_008, R.drawable.icon_instax_wideevo_28px))
                        else -> {}
                    }
                }
            }
            putExtra(BottomSelectIntentKey.Info.value, bottomSelectInfo)
        }
        // This is set before the launch, and nothing here sets it back to false.
        viewModel.isShowBottomSelectViewForBackGround.value = true
        // The selection arrives later through the launcher's callback; this method returns
        // nothing. The first animation applies to the opening screen and the second to the current
        // one.
        launcher.launch(intent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.anim_vertical_open_enter, R.anim.anim_vertical_no_move))
    }

}
