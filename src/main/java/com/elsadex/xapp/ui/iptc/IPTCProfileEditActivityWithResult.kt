/*
 * Launches the profile edit activity through a Compose result launcher. launch puts the selected
 * camera, file name and profile into the intent under the same IPTCIntentKey keys the activity
 * reads, then opens it with a vertical animation. The result comes back through the launcher's
 * callback.
 */
package com.elsadex.xapp.ui.iptc

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.core.app.ActivityOptionsCompat
import com.elsadex.xapp.R
import com.elsadex.xapp.common.IPTCIntentKey
import java.io.Serializable

class IPTCProfileEditActivityWithResult(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val viewModel: IPTCInfoViewModel
) {
    fun launch(context: Context) {
        // This removes the calling screen's custom event before the edit screen registers its own.
        viewModel.removeCustomEvent()
        val intent = Intent(context, IPTCProfileEditActivity::class.java)
        intent.putExtra(IPTCIntentKey.CameraID.value, viewModel.cameraID)
        intent.putExtra(IPTCIntentKey.FileName.value, viewModel.selectIPTCInfo.fileName)
        // The edit activity reads this extra back with getSerializableExtra.
        intent.putExtra(IPTCIntentKey.ProfileInfo.value, viewModel.selectProfileInfo as Serializable)
        launcher.launch(
            intent,
            ActivityOptionsCompat.makeCustomAnimation(
                context,
                R.anim.anim_vertical_open_enter, R.anim.anim_vertical_no_move
            )
        )
    }
}
