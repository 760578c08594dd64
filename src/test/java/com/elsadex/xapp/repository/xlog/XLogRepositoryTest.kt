/*
 * Checks one upload-confirmation run against three files in the camera-log folder: two .gz files
 * of 100 and 23 bytes and a .jpg of 50 bytes. The run should leave XLogRepository.xLogFileSize at
 * 123, so only gzipped files count, even though the network is marked down. The country, user UID
 * and offline flag are set so that the run gets as far as its measurement.
 */
package com.elsadex.xapp.repository.xlog

import com.elsadex.xapp.common.XAppCommon
import com.elsadex.xapp.model.serverlinkage.ServerLinkageServiceModel
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.loginuser.LoginUserRepository
import com.elsadex.xapp.repository.networkmonitor.NetworkMonitorRepository
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The camera logs waiting for upload (J12), as ServerLinkageServiceModel's upload run measures
 * them before it checks the network.
 */
@RunWith(RobolectricTestRunner::class)
class XLogRepositoryTest {
    @After
    fun loggedOut() {
        // LoginUserRepository is a shared object that other tests read, so the UID this test sets
        // is undone here.
        LoginUserRepository.userUID = ""
    }

    @Test
    fun theUploadRunMeasuresOnlyTheGzippedLogs() {
        val folder = File(XAppCommon.xLogFolderPath())
        File(folder, "a.gz").writeBytes(ByteArray(100))
        File(folder, "b.gz").writeBytes(ByteArray(23))
        File(folder, "a.jpg").writeBytes(ByteArray(50))
        AppSettingRepository.appSettingInfoRepository.country = "JP"
        LoginUserRepository.userUID = "u1"
        // Offline, the run stops at its network check, yet the expected size is still recorded,
        // which shows the measuring happens before that check.
        NetworkMonitorRepository.isNetWorkConnect.value = false

        runBlocking { ServerLinkageServiceModel.uploadConfirmation() }

        // 100 + 23 from the two .gz files; the 50-byte .jpg is left out.
        assertEquals(123, XLogRepository.xLogFileSize)
    }
}
