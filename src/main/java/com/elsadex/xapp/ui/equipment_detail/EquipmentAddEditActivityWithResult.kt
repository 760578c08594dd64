/*
 * Opens EquipmentAddEditActivity for the equipment in the view model. The class logs a
 * tapped-button event and wraps the launch in entry and exit log lines, and the result goes to the
 * callback that created the launcher passed in by rememberEquipmentAddEditActivityResult.
 */
package com.elsadex.xapp.ui.equipment_detail

import android.content.Context
import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.core.app.ActivityOptionsCompat

import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.ui.equipment_add_edit.EquipmentAddEditActivity

/**
 * カメラ登録編集画面を開く
 */
class EquipmentAddEditActivityWithResult(
  private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
  private val viewModel: EquipmentDetailViewModel
) {
  fun launch(context: Context) {
    val fileName = ""
    // The enclosing method of an anonymous object is the method that creates it, so the log names
    // launch without hard-coding the name.
    val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    LogUtil.log(fileName, methodName, "-----> equipmentId=${viewModel.equipmentId}")
    //firebase event logging
    viewModel.loggingTappedEvent(ButtonKind.EquipmentDetail.Entrance.Edit.id)
    val intent = Intent(context, EquipmentAddEditActivity::class.java)
    // Precondition: equipmentId.value must be set before launch. A null value throws here, before
    // any activity starts, and the add/edit screen receives the value under the key EquipmentId as
    // a Long.
    intent.putExtra("EquipmentId", viewModel.equipmentId.value!!.toLong())

    // The horizontal-open animations are passed as launch options, so they play as the add/edit
    // screen enters.
    launcher.launch(
      intent,
      ActivityOptionsCompat.makeCustomAnimation(
        context,
        R.anim.anim_horizontal_open_enter,
        R.anim.anim_horizontal_open_exit
      )
    )
    LogUtil.log(fileName, methodName, "<-----")
  }
}
