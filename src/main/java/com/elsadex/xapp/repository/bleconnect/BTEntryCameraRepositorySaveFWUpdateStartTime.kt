/*
 * Stores the firmware update send start time on the first database entry whose cameraID matches;
 * without a match nothing is written.
 */
package com.elsadex.xapp.repository.bleconnect

import com.elsadex.xapp.MainApplication
import java.time.LocalDateTime

suspend fun saveFWUpdateStartTime(cameraID: String, startTime: LocalDateTime) {
    val dao = MainApplication.dataBase.bTEntryCameraInfoDao()
    for (entity in dao.getAll()) {
        if(entity.cameraID == cameraID) {
            entity.splitFWUpSendStartTime = startTime
            dao.update(entity)
            break
        }
    }
}
