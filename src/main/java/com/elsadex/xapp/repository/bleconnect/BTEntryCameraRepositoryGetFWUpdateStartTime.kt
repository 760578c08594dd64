/*
 * Scans every stored camera-info row for the given cameraID and copies its splitFWUpSendStartTime
 * into startTime, leaving startTime unchanged if no row matches.
 */
package com.elsadex.xapp.repository.bleconnect

import com.elsadex.xapp.MainApplication
import java.time.LocalDateTime
import kotlin.jvm.internal.Ref

private suspend fun getFWUpdateStartTime(
    cameraID: String,
    startTime: Ref.ObjectRef<LocalDateTime?>
) {
    MainApplication.dataBase.bTEntryCameraInfoDao().getAll().forEach { cameraInfo ->
        if (cameraInfo.cameraID == cameraID) {
            startTime.element = cameraInfo.splitFWUpSendStartTime
            // Because forEach is inline, this return exits the whole function at the first match.
            return
        }
    }
}
