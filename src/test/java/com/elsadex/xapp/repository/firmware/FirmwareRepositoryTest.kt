/*
 * Inserts FirmwareInfo rows with chosen download ages and versions into the app's firmware table
 * and writes their files into each product's firmware folder. It then checks the table,
 * FirmwareRepository's list and the files after DeleteFirmwareModel or FWUpdateViewModel acts on
 * them. Checking the repository list beside the table shows the two agree after a delete.
 */
package com.elsadex.xapp.repository.firmware

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.XAppCommon
import com.elsadex.xapp.model.entity.FWUpState
import com.elsadex.xapp.model.entity.FirmwareInfo
import com.elsadex.xapp.model.bleconnect.BTCamera
import com.elsadex.xapp.model.fwdelete.DeleteFirmwareModel
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.common.SaveEntryCameraInfoCalledObject
import com.elsadex.xapp.repository.fwupdate.FWUpdateRepository
import com.elsadex.xapp.ui.fw_update.FWUpdateViewModel
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The firmware_info rows (one per product) and the firmware files, as DeleteFirmwareModel
 * reads, deletes and stores them through FirmwareRepository.
 */
@RunWith(RobolectricTestRunner::class)
class FirmwareRepositoryTest {
    private val dao get() = MainApplication.dataBase.firmwareInfoDao()

    /**
     * Sets the download date daysAgo days before now; the other text columns are empty and the
     * state is FWUp_None.
     */
    private fun info(product: String, daysAgo: Long, version: Double = 2.1) = FirmwareInfo(
        product, 1, version, 4, "$product.DAT", "", "", Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysAgo)),
        "", "", "", "", "", "", "", "", "", "", "", "", "", "", FWUpState.FWUp_None
    )

    /**
     * Places a four-byte file where the model looks for it: the product's firmware folder, under
     * the row's file name.
     */
    private fun firmwareFile(info: FirmwareInfo) =
        File(XAppCommon.fwFolderPath(info.fwProductName), info.fwFileName).apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }

    @Test
    fun firmwareDownloadedOverThreeDaysAgoLosesRowAndFileWhileRecentStays() {
        // 5 days and 1 day lie on either side of the age at which the model deletes.
        val old = info("X-OLD", 5)
        val recent = info("X-NEW", 1)
        runBlocking { dao.insert(old); dao.insert(recent) }
        val oldFile = firmwareFile(old)
        val recentFile = firmwareFile(recent)

        DeleteFirmwareModel.deleteOldFirmwareFile()

        assertEquals(listOf("X-NEW"), runBlocking { dao.getAll() }!!.map { it.fwProductName })
        assertEquals(listOf("X-NEW"), FirmwareRepository.getFirmwareInfoList().map { it.fwProductName })
        assertFalse(oldFile.exists())
        assertTrue(recentFile.exists())
    }

    @Test
    fun anOldRowWhoseFileIsAlreadyGoneIsStillDeleted() {
        runBlocking { dao.insert(info("X-GONE", 5)) }

        DeleteFirmwareModel.deleteOldFirmwareFile()

        assertTrue(runBlocking { dao.getAll() }!!.isEmpty())
        // The repository's list is emptied too, not just the table.
        assertTrue(FirmwareRepository.getFirmwareInfoList().isEmpty())
    }

    /** FWUpdateViewModel offers the stored firmware of the camera's own product when it is newer. */
    @Test
    fun theUpdateScreenOffersTheFirmwareOfTheCamerasOwnProduct() {
        // X-OTHER holds the highest version, 3.0, but belongs to another product; only X-CAM's 2.1
        // is newer than the camera's 2.0.
        runBlocking { dao.insert(info("X-OTHER", 1, 3.0)); dao.insert(info("X-CAM", 1, 2.1)) }
        val camera = BTCamera(shortSerialNumber = "5AB1", serialSuffix = "0901", serialNumber = "5AB10901",
            productName = "X-CAM", deviceAddress = "AA:BB:CC:00:09:01")
        camera.firmwareVersion = 2.0
        camera.firmwareVersionString = "2.00"
        // Saves the camera where confirmIsUpdate looks it up by cameraID.
        BTEntryCameraRepository.saveEntryCameraInfo(camera, SaveEntryCameraInfoCalledObject.BTManager)
        val viewModel = FWUpdateViewModel(MainApplication.instance)
        // The finally block ends the update and removes the camera even if the check throws, so
        // the saved camera stays out of later tests.
        try {
            viewModel.confirmIsUpdate(camera.cameraID)
        } finally {
            viewModel.endFWUpdate()
            BTEntryCameraRepository.removeCameraInfo(camera.cameraID)
        }

        assertEquals("X-CAM", FWUpdateRepository.firmWareInfo!!.fwProductName)
        // Version 2.1 comes out as the parts 2 and 10, the digits of its string form 2.10.
        assertEquals(listOf(2, 10), viewModel.version)
    }
}
