package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.repository.importimage.ReceiveImageRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J4 import progress: the speed behind the remaining time is the average of the latest five images. */
@RunWith(RobolectricTestRunner::class)
class ReceiveImageModelTest {

    @Test
    fun importSpeedAveragesTheLatestFiveImages() {
        val model = ReceiveImageRepository().model
        assertEquals(0.0, model.calcAverageImportSpeed(), 0.0)
        val second = 1_000_000_000L
        // One fast image (1000 B/s), then five at 100 B/s: the fast one drops out of the average.
        model.measureImportElapsedTime(1000, second)
        for (i in 2..6) model.measureImportElapsedTime(100, i * second)
        assertEquals(100.0, model.calcAverageImportSpeed(), 1e-9)
    }
}
