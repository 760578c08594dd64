package com.elsadex.xapp

import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.standin.Camera
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The camera jobs over Bluetooth LE, each from the program's start (the first launch, then the
 * Connect tab as a user goes), against the camera stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class CameraJobsTest {
    private val run = AppRun("cam-")

    @Test
    fun pairing() {
        java.io.File("/tmp/ble-timber.txt").delete()
        timber.log.Timber.plant(object : timber.log.Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                synchronized(this) { java.io.File("/tmp/ble-timber.txt").appendText("${System.currentTimeMillis() % 100000} $tag $message\n") }
            }
        })
        val tabs = run.startForCameras()

        val camera = Camera()
        run.pair(tabs, camera)
        println("texts: " + run.texts(tabs))
        assertEquals(listOf(camera.name), BTEntryCameraRepository.mConnectCameraInfoList.value.filter { !it._newCameraCard }.map { it._name })
    }
}
