/*
 * Reports the number of registered cameras as CAMERA_REGIST_NUM, starting at "0"; the Int overload
 * turns a count such as 3 into "3" before the shared send path.
 */
package com.elsadex.xapp.common.firebase.analytics.userproperty

import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository

/**
 * カメラ登録台数
 */
object CameraRegistNum : BaseUserProperty("CAMERA_REGIST_NUM", "0") {
    fun update(value: Int) {
        super.update(value.toString())
    }

    override fun refresh() {
        update(BTEntryCameraRepository.getRegisteredCameraNum())
    }
}
