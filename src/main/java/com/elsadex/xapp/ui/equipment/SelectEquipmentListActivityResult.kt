/*
 * Wraps a Compose activity result launcher so that SelectEquipmentListActivity opens with a
 * horizontal slide. The result goes to whatever callback registered the launcher.
 */
package com.elsadex.xapp.ui.equipment

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.core.app.ActivityOptionsCompat
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.equipment_select.SelectEquipmentListActivity

class SelectEquipmentListActivityResult(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    fun launch(context: Context) {
        val intent = Intent(context, SelectEquipmentListActivity::class.java)

        // The new screen slides in horizontally while the current screen stays in place.
        val option = ActivityOptionsCompat.makeCustomAnimation(
            context,
            R.anim.anim_horizontal_open_enter,
            R.anim.anim_horizontal_no_move
        )

        launcher.launch(intent, option)
    }
}
