/*
 * Runs two RemoteReleaseViewModel instances for the same camera to show that a shutter hold left
 * by one screen is dropped when the next one initializes.
 */
package com.elsadex.xapp.repository.remoterelease

import com.elsadex.xapp.ui.remote_release.RemoteReleaseViewModel
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The shutter state that outlives one RemoteReleaseViewModel, as the remote release screen uses it. */
@RunWith(RobolectricTestRunner::class)
class RemoteReleaseRepositoryTest {

    @Test
    fun reopeningTheScreenDropsAHoldLeftByTheLastOne() {
        val last = RemoteReleaseViewModel()
        last.initialize("CAM-1")
        // A request with true leaves the first screen holding.
        last.sendShootingRequest(true)
        assertTrue(last.isHold())

        val next = RemoteReleaseViewModel()
        // Initializing the new screen for the same camera clears that hold.
        next.initialize("CAM-1")

        assertFalse(next.isHold())
    }
}
