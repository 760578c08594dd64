/*
 * Builds the intent that opens the shared HTML viewer on the maintenance policy page for one piece
 * of equipment. It starts the viewer through a Compose result launcher, so the viewer's result
 * comes back to that launcher's callback.
 */
package com.elsadex.xapp.ui.equipment_detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.core.app.ActivityOptionsCompat
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityType
import com.elsadex.xapp.common.HtmlActivityType
import com.elsadex.xapp.ui.common.HtmlViewerActivity

class HtmlViewerActivityWithResult(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {

    fun launch(context: Context, equipmentId: Long) {
        val intent = Intent(context, HtmlViewerActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            putExtra("TRANSITION_SOURCE", ActivityType.EquipmentDetail)
            putExtra("HtmlViewType", HtmlActivityType.MaintenancePolicy)
            putExtra("EquipmentId", equipmentId)
        }
        // The cast requires the context to be an Activity; any other Context, such as an
        // application context, throws ClassCastException before anything is launched.
        val options = ActivityOptionsCompat.makeCustomAnimation(context as Activity, R.anim.anim_horizontal_open_enter, R.anim.anim_horizontal_open_exit)
        launcher.launch(intent, options)
    }

}
