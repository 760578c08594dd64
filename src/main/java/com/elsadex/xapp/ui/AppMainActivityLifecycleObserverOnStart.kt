/*
 * Saves the shared activity record, then camera info, then Xhalf ID, one after another.
 */
package com.elsadex.xapp.ui

import com.elsadex.xapp.common.Utils

suspend fun AppMainActivityLifecycleObserverOnStart() {
    // アクティビティ記録保存
    Utils.saveSharedActivityRecord()
    // カメラ情報保存
    Utils.saveSharedCameraInfo()
    // Xhalf ID保存
    Utils.saveSharedXhalfId()
}
