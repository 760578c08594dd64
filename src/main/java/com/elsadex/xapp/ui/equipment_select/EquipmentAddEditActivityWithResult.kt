/*
 * Opens the equipment add/edit screen for a result, sending the series, category and model
 * currently stored in SelectEquipmentViewModel. launch reads those fields when it is called, so
 * the click handlers must store them before this runs. The screen slides in with the horizontal
 * open animations, and its result goes to the callback the launcher was registered with.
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
import com.elsadex.xapp.ui.equipment_add_edit.EquipmentAddEditActivity

class EquipmentAddEditActivityWithResult(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val viewModel: SelectEquipmentViewModel
) {

    fun launch(context: Context) {
        val functionName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log("", functionName, "----->")

        // The category is sent as its enum ordinal, or null when none is chosen, so reordering
        // EquipmentCategory changes what a sent value means.
        val intent = Intent(context, EquipmentAddEditActivity::class.java).apply {
            putExtra("SeriesName", viewModel.selectEquipmentSeries)
            putExtra("Category", viewModel.selectEquipmentCategory?.ordinal)
            putExtra("ModelName", viewModel.selectEquipmentModel)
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
