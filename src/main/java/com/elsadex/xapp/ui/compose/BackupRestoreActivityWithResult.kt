/*
 * Starts BackupRestoreActivity for a result, passing the selected card's camera ID, name and
 * product name read from AppMainViewModel. All three extras index cardItems.value with the same
 * currentCardIndex, so they describe one card, and an index outside the list throws before
 * anything is launched.
 */
package com.elsadex.xapp.ui.compose

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.elsadex.xapp.common.IntentKeyCameraControl
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.backup_restore.BackupRestoreActivity

/**
 * Class that abstracts the logic of BackupRestore Activity
 *
 * @param launcher Launcher for startActivityForResult.
 */
class BackupRestoreActivityWithResult(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
) {
    /**
     * Launch BackupRestore Activity.
     *
     * @param context The context of the screen.
     * @param viewModel Object of ViewModel
     */
    fun launch(context: Context, viewModel: AppMainViewModel) {
        val intent = Intent(context, BackupRestoreActivity::class.java).apply {
            // Reuses an existing BackupRestoreActivity in the task, clearing anything above it,
            // rather than creating a second copy.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            putExtra(
                IntentKeyCameraControl.CAMERA_ID.value,
                viewModel.cardItems.value[viewModel.currentCardIndex]._cameraID
            )
            putExtra(
                IntentKeyCameraControl.CAMERA_NAME.value,
                viewModel.cardItems.value[viewModel.currentCardIndex].name
            )
            putExtra(
                IntentKeyCameraControl.PRODUCT_NAME.value,
                viewModel.cardItems.value[viewModel.currentCardIndex]._productName
            )
        }
        // The result goes to the callback registered when the launcher was created.
        launcher.launch(intent)
    }
}
