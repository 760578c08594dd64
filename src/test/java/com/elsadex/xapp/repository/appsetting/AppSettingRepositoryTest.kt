/*
 * Writes settings through PermitAppModel, AppSettingRepository and EquipmentRepository. Each test
 * then reads both the repository getters and the single row of the app settings table, which shows
 * that a value reached its own column. The tests use MainApplication's database, so every write
 * goes through the running application's tables.
 */
package com.elsadex.xapp.repository.appsetting

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.model.permit.PermitAppModel
import com.elsadex.xapp.repository.equipment.EquipmentRepository
import com.elsadex.xapp.ui.AppMainViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Settings the app writes one at a time through AppSettingRepository.singleUpdateAppSettingInfo
 * (or the selected tab), read back from the Room settings row of MainApplication.dataBase under
 * the same name.
 */
@RunWith(RobolectricTestRunner::class)
class AppSettingRepositoryTest {
    private val dao get() = MainApplication.dataBase.appSettingInfoDao()
    /**
     * single() fails the test unless the settings table holds exactly one row.
     */
    private fun storedRow() = runBlocking { dao.getAll().single() }

    @Test
    fun agreedTermsAndPrivacyRevisionsAreKeptEachUnderItsOwnName() {
        PermitAppModel.setTermsAndConditionsRevision(2.5f)
        PermitAppModel.setPrivacyPolicyRevision(3.25f)

        assertEquals(2.5f, AppSettingRepository.getTermsAndConditionsRevision())
        assertEquals(3.25f, AppSettingRepository.getPrivacyPolicyRevision())
        // Reading the row itself shows that each revision landed in its own column and not only in
        // memory.
        assertEquals(2.5f to 3.25f, storedRow().let { it.termsAndConditionsRevision to it.privacyPolicyRevision })
    }

    @Test
    fun theSelectedTabIsStoredAndReadBackAfterARestart() {
        AppSettingRepository.selectedIndex = AppMainViewModel.MenuIndex.Activity.value
        assertEquals(AppMainViewModel.MenuIndex.Activity.value, storedRow().selectedIndex)

        // A new process starts on Connect and reads the stored tab.
        AppSettingRepository.selectedIndex = AppMainViewModel.MenuIndex.Connect.value
        // Writes Timeline straight into the row, past the repository, so the getter below can
        // return it only by reading the row.
        runBlocking { dao.updateSelectedIndex(storedRow().id, AppMainViewModel.MenuIndex.Timeline.value) }
        // The getter returns the stored Timeline, not the Connect value set above, so it reads the
        // row.
        assertEquals(AppMainViewModel.MenuIndex.Timeline.value, AppSettingRepository.selectedIndex)
    }

    @Test
    fun aUsbCameraIsRegisteredOnceAndNotAddedAgainAfterTheUserDeletesIt() {
        val equipmentDao = MainApplication.dataBase.equipmentDao()
        // EquipmentRepository keeps the DAO of the first application the JVM made.
        EquipmentRepository::class.java.getDeclaredField("equipmentDao")
            .apply { isAccessible = true }.set(EquipmentRepository, equipmentDao)
        // The same camera data is passed each time, so the second call meets a serial number that
        // is already known.
        fun connectUsbCamera() = EquipmentRepository.startAutoRegisterEquipmentCamera(
            modelName = "X-T5", yNumber = "Y1", serialNumber = "SN1", inscriptionSerialNumber = "I1",
            fwVersion = "1.00", pairingDateTime = 0.0)

        connectUsbCamera()
        assertEquals(listOf("SN1"), runBlocking { equipmentDao.getAllEquipmentInfo() }!!.map { it.usbSerialNumber })
        // Registering also adds the serial number to the list in the settings row, which is not in
        // the equipment table.
        assertEquals(listOf("SN1"), storedRow().registeredEquipmentUsbSerialNumberList)

        runBlocking { equipmentDao.clearEquipmentAll() }
        // The equipment table is empty now, but SN1 is still in the settings list, so the camera
        // is not registered again.
        connectUsbCamera()
        assertEquals(0, runBlocking { equipmentDao.getAllEquipmentInfo() }.orEmpty().size)
    }
}
