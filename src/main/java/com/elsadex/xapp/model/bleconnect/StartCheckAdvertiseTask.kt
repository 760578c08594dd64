/*
 * A TimerTask whose every run calls BTEntryCameraRepository.checkCameraStandbyState; the caller
 * handles scheduling.
 */
package com.elsadex.xapp.model.bleconnect

import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository

import java.util.TimerTask

class StartCheckAdvertiseTask : TimerTask() {
    override fun run() {
        BTEntryCameraRepository.checkCameraStandbyState()
    }
}
