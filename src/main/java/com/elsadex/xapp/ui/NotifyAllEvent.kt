/*
 * Suspends while BTCameraModel reads the location sync state of the camera with the given ID.
 */
package com.elsadex.xapp.ui

import com.elsadex.xapp.model.bleconnect.BTCameraModel

//
//  カメラの位置情報同期状態を読み出す
//
internal suspend fun notifyAllEvent(cameraID: String) {
    BTCameraModel.readLocationSyncState(cameraID)
}
