/*
 * Deletes this camera's saved connection history from the database, keyed by its macAddress.
 */
package com.elsadex.xapp.model.bleconnect

import com.elsadex.xapp.MainApplication

internal suspend fun BTCamera.disconnectHistory() {
    MainApplication.dataBase.connectHistoryDao().delete(
        arrayOf(macAddress)
    )
}
