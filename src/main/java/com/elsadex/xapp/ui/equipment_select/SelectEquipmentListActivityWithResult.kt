/*
 * Opens the series model list screen for a result, sending the series and category ordinal stored
 * in SelectEquipmentViewModel at the moment launch is called. No model is sent, because the model
 * is chosen on that screen. The screen slides in with the horizontal open animations, and its
 * result goes to the callback the launcher was registered with.
 */
package com.elsadex.xapp.ui.equipment_select

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.core.app.ActivityOptionsCompat
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils

class SelectEquipmentListActivityWithResult(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val viewModel: SelectEquipmentViewModel
    ) {

    fun launch(context: Context) {
        val functionName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log("", functionName, "----->")

        val intent = Intent(context, SelectEquipmentListActivity::class.java).apply {
            putExtra("SeriesName", viewModel.selectEquipmentSeries)
            putExtra("Category", viewModel.selectEquipmentCategory?.ordinal)
        }

        launcher.launch(
            intent,
            ActivityOptionsCompat.makeCustomAnimation(
                context,
                R.anim.anim_horizontal_open_enter,
                R.anim.anim_horizontal_open_exit
            ))

        LogUtil.log("", functionName, "<-----")
    }
}
