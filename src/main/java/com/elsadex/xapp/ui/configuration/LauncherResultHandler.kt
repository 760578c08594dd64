/*
 * A singleton activity-result callback that ignores every ActivityResult it receives, whatever its
 * result code.
 */
package com.elsadex.xapp.ui.configuration

import androidx.activity.result.ActivityResult

/**
 * ActivityResultLauncherのコールバックで呼ばれる、オブジェクト（シングルトン）
 */
object LauncherResultHandler : (ActivityResult) -> Unit {
    override fun invoke(result: ActivityResult) {
        // Do Nothing
    }
}
