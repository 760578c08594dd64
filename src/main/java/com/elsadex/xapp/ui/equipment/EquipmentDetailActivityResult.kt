/*
 * Opens the equipment detail screen through a Compose-managed result launcher, passing the view
 * model's selected equipment id under the "EquipmentId" extra and a horizontal slide-in animation;
 * the returned result goes to the callback the launcher was built with.
 */
package com.elsadex.xapp.ui.equipment

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.core.app.ActivityOptionsCompat
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.equipment_detail.EquipmentDetailActivity

class EquipmentDetailActivityResult(private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    fun launch(viewModel: EquipmentListViewModel, context: Context) {
        val intent = Intent(context, EquipmentDetailActivity::class.java)
        intent.putExtra("EquipmentId", viewModel.selectedEquipmentId)
        // The cast requires the passed context to be an Activity, and any other Context type
        // throws ClassCastException here.
        val options = ActivityOptionsCompat.makeCustomAnimation(context as Activity, R.anim.anim_horizontal_open_enter, R.anim.anim_horizontal_no_move)
        launcher.launch(intent, options)
    }
}
