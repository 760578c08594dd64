/*
 * Runs two PairingViewModel instances in a row to show that the state one pairing leaves behind is
 * reset when the next screen initializes.
 */
package com.elsadex.xapp.repository.pairing

import com.elsadex.xapp.common.PairingState
import com.elsadex.xapp.ui.pairing.PairingViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The pairing state that outlives one PairingViewModel, as the pairing screen uses it. */
@RunWith(RobolectricTestRunner::class)
class PairingRepositoryTest {

    @Test
    fun aNewPairingForgetsTheCameraAndResultOfTheLastOne() {
        val last = PairingViewModel()
        // A successful result for CAM-1 sets the connected camera and the success state.
        last.blePairingResult(true, "CAM-1")
        assertEquals("CAM-1", last.connectedCameraId)
        assertEquals(PairingState.PairingSuccess, last.paringState)

        val next = PairingViewModel()
        // initialize clears both, so the next pairing starts scanning with no camera.
        next.initialize()

        assertEquals("", next.connectedCameraId)
        assertEquals(PairingState.Scan, next.paringState)
    }
}
