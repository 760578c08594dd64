/*
 * Feeds hand-built scan results to the manager's advertisement parser in pairing mode. One
 * well-formed record yields a camera carrying the short serial, the device name and the address.
 * Records with a 4-character serial, the wrong type byte or a foreign company ID yield null.
 */
package com.elsadex.xapp.model.bleconnect

import android.app.Application
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import androidx.test.core.app.ApplicationProvider
import com.elsadex.xapp.standin.Camera
import com.elsadex.xapp.standin.NewProcessRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Advertisements of the newer camera format: company ID 0x04D8 at bytes 23-24, manufacturer data
 * type 1 + a 5-character short serial, pairing shown by service A9D2B304.
 */
@RunWith(NewProcessRunner::class)
@Config(application = Application::class)
class BTManagerAdvertisementTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun compliantPairingAdvertisementGivesTheCameraAndMalformedOnesNone() {
        // Starting the BLE core creates btManager; the returned database is not needed, so it is
        // closed at once.
        BleCore.start(app).close()
        val manager = BTCameraModel.btManager
        manager.pairingMode = PairingMode.PAIRING
        val played = Camera(address = "AA:BB:CC:00:03:01")
        // The device name given here comes back as the camera's productName.
        shadowOf(played.device).setName("CAM-B2")
        fun scanResult(record: ScanRecord) = ScanResult(played.device, record, -40, 0L)
        val pairingUuid = "A9D2B304-E8D6-4902-8336-352B772D7597"

        // The accepted form is type byte 1 followed by exactly five characters, under the pairing
        // service UUID with the default company ID.
        val camera = manager.analyzeScanRecord(scanResult(Camera.record(pairingUuid, byteArrayOf(1) + "98765".toByteArray())))!!
        assertEquals("98765", camera.shortSerialNumber)
        assertEquals("CAM-B2", camera.productName)
        assertEquals(played.address, camera.deviceAddress)
        assertTrue(camera.isREDCompliant && camera.bPairingAdv)

        // Four serial characters are one too few.
        assertNull(manager.analyzeScanRecord(scanResult(Camera.record(pairingUuid, byteArrayOf(1) + "9876".toByteArray()))))
        // Type byte 2 is refused, even with a valid serial.
        assertNull(manager.analyzeScanRecord(scanResult(Camera.record(pairingUuid, byteArrayOf(2) + "98765".toByteArray()))))
        // Company ID 0x0075 replaces the expected 0x04D8.
        assertNull(manager.analyzeScanRecord(scanResult(Camera.record(pairingUuid, byteArrayOf(1) + "98765".toByteArray(), companyId = 0x0075))))
        played.close()
    }
}
