/*
 * Writes a random firmware file to the cache and has SplitFWDownloadRepository compress it into
 * the split folder and expand it again. The test then opens the zip with java.util.zip and
 * compares every byte against both the entry and the expanded file.
 */
package com.elsadex.xapp.repository.autofwup

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.XAppCommon
import java.io.File
import java.util.zip.ZipInputStream
import kotlin.random.Random
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * ZipOrganizer as SplitFWDownloadRepository.saveCompressFWFile uses it for a downloaded firmware
 * file: compress it into the model's split folder, then expand it again as the readability test.
 */
@RunWith(RobolectricTestRunner::class)
class ZipOrganizerTest {

    @Test
    fun aDownloadedFirmwareIsSavedAsAZipThatExpandsToTheSameBytes() {
        // A fixed seed gives the same 300,000 bytes on each run, so a failure repeats.
        val bytes = Random(7).nextBytes(300_000)
        val original = File(MainApplication.context.cacheDir, "X-Z1.bin").apply { writeBytes(bytes) }
        val info = SplitFWDownloadInfo("X-Z1", 1.1, bytes.size.toLong())
        val splitFolder = XAppCommon.fwSplitFolderPath("X-Z1")
        val expandedFile = File(splitFolder, info.getMargeFWFileName())

        assertTrue(SplitFWDownloadRepository.saveCompressFWFile(info, original.path, true))
        val zipFile = File(splitFolder, info.getCompressFWFileName())  // named by its size

        ZipInputStream(zipFile.inputStream()).use { zip ->
            assertEquals("X-Z1.bin", zip.nextEntry!!.name)
            assertArrayEquals(bytes, zip.readBytes())
        }
        assertArrayEquals(bytes, expandedFile.readBytes())
        // The compressed size is written back into info and matches the file on disk.
        assertEquals(zipFile.length(), info.compressFWSize)
        // The uncompressed download is removed once it has been saved.
        assertFalse(original.exists())
    }
}
