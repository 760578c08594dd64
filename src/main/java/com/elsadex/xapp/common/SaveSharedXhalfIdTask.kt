/*
 * Reads the first xhalf id row from another app's content provider and stores it in app settings
 * when it differs from the saved id and the first privacy flag is 1. Such a change is also
 * reported to analytics. Any failure is logged under the given method name instead of being
 * thrown.
 */
package com.elsadex.xapp.common

import android.net.Uri
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.repository.appsetting.AppSettingInfoKeys
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * task to read xhalf id from the shared database and save it in app settings
 */
internal class SaveSharedXhalfIdTask(private val methodName: String) {

    /**
     * run task
     */
    fun run() {
        try {
            val uri =
                Uri.parse("content://com.elsadex.x_half.common.shared_database.xHalfDataSharedDatabaseContent/xhalf_uuid_shared_table")
            val projection = arrayOf("xhalf_id")
            // A null cursor skips everything, and use closes the cursor after the block.
            MainApplication.context.contentResolver.query(uri, projection, null, null, null)
                ?.use { cursor ->
                    val columnIdx: Int = cursor.getColumnIndex("xhalf_id")
                    while (cursor.moveToNext()) {
                        val xhalfId = cursor.getString(columnIdx)
                        val appSettingInfo = AppSettingRepository.appSettingInfoRepository
                        val privacySettingFlagList = appSettingInfo.privacySettingFlagList

                        // The flag list is stored as a JSON array of ints, for example "[1,0]",
                        // which decodes to a list whose first element is 1.
                        val dataFlagSetting: List<Int> =
                            Json.decodeFromString(privacySettingFlagList)
                        // For example, a provider id "B" with a saved id "A" and flags [1,0]
                        // passes. The same "A", or a first flag of 0, changes nothing.
                        if (!xhalfId.isNullOrEmpty() &&
                            (xhalfId != appSettingInfo.xhalfId && dataFlagSetting[0] == 1)
                        ) {
                            // collect link with another app
                            AnalyticsDataCollector.xappLinkOtherApp(xhalfId)
                            AppSettingRepository.singleUpdateAppSettingInfo(
                                AppSettingInfoKeys.KEY_XHALF_ID.rawValue, xhalfId
                            )
                        }
                        // The loop stops after the first row, so later rows are never read.
                        break
                    }
                }
        } catch (e: Exception) {
            // Failed queries, JSON decode errors and index errors all end here.
            Utils.outputLog(
                methodName,
                e.stackTraceToString(),
                LogUtil.LogLevel.ERROR
            )
        }
    }
}
