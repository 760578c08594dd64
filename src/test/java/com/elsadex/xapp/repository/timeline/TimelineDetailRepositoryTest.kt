/*
 * Installs a test media store, opens TimelineDetailViewModel for one day and waits for its
 * thumbnail job, then reads the camera roll that TimelineDetailRepository built. The checks cover
 * its status, its items, the index-keyed images map and the section's asset list. One test grants
 * media permission first and one does not, and a third deletes an image through
 * ActivityPhotoListViewModel to see the repository renumber what remains. TimelineDetailRepository
 * is a single object, so each test reads the state that the last detail screen left in it.
 */
package com.elsadex.xapp.repository.timeline

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.navigation.NavHostController
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.model.timeline.TimelineBaseInfo
import com.elsadex.xapp.model.timeline.TimelineCard
import com.elsadex.xapp.model.timeline.TimelineCardType
import com.elsadex.xapp.model.timeline.TimelineShootInfo
import com.elsadex.xapp.model.timeline_detail.CameraRollStatus
import com.elsadex.xapp.common.ActivityGearKind
import com.elsadex.xapp.ui.activity_photo_list.ActivityPhotoListViewModel
import com.elsadex.xapp.ui.compose.ImageInfo
import com.elsadex.xapp.ui.compose.ImageInfoListByDate
import com.elsadex.xapp.ui.timeline_detail.TimelineDetailViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The camera roll of the shown day, as TimelineDetailViewModel has TimelineDetailRepository read
 * it from the device's media store when the detail screen opens.
 */
@RunWith(RobolectricTestRunner::class)
class TimelineDetailRepositoryTest {

    /** The device's media store, holding a photo, a RAW file and a video of the day. */
    class DayMedia : ContentProvider() {
        override fun onCreate() = true
        /**
         * Any query, whatever its selection or sort order, gets the same three rows in this order,
         * each holding a path and a media type.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?,
                           selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE)).apply {
                addRow(arrayOf("/sdcard/DCIM/a.jpg", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE))
                addRow(arrayOf("/sdcard/DCIM/b.RAF", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE))
                addRow(arrayOf("/sdcard/DCIM/c.mov", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO))
            }
        /**
         * Only queries are used; the other operations do nothing.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
    }

    private fun grantMediaAndOpenDetail() {
        shadowOf(MainApplication.instance).grantPermissions(
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        // Registering under MediaStore.AUTHORITY routes the app's media store queries to DayMedia.
        Robolectric.setupContentProvider(DayMedia::class.java, MediaStore.AUTHORITY)
        openDetailAndWaitForCameraRoll()
    }

    private fun openDetailAndWaitForCameraRoll() {
        val shoot = TimelineShootInfo(TimelineBaseInfo(date = "2026-01-02"), dailyActivityUID = "D-1")
        val viewModel = TimelineDetailViewModel(shoot, NavHostController(MainApplication.context))
        // The camera roll is read in thumbnailJob, and joining it makes the asserts see the
        // finished result.
        runBlocking { viewModel.thumbnailJob!!.join() }
    }

    @Test
    fun withoutMediaPermissionTheCameraRollIsMarkedNotPermitted() {
        // No permission is granted here.
        openDetailAndWaitForCameraRoll()

        assertEquals(CameraRollStatus.NoPermit, TimelineDetailRepository.timelineDetailCameraRollSectionEntity.errorInfo)
        // The count is -1 both here and in the granted case.
        assertEquals(-1, TimelineDetailRepository.updateImageCount.value)
    }

    @Test
    fun theDaysMediaAreListedInOrderWithPhotoRawAndVideoFormats() {
        grantMediaAndOpenDetail()

        val section = TimelineDetailRepository.timelineDetailCameraRollSectionEntity
        assertEquals(CameraRollStatus.NoProblem, section.errorInfo)
        // The JPEG and the RAF share one section format and the video has another: 1, 1, 3.
        assertEquals(listOf(1, 1, 3), section.phassets.map { it.format })
        val items = TimelineDetailRepository.imageItems
        assertEquals(listOf("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.RAF", "/sdcard/DCIM/c.mov"),
            items.map { it.objectInfo!!.strInternalName })
        // The object info formats tell all three apart: 7 for the JPEG, 15 for the RAF and 8 for
        // the video.
        assertEquals(listOf(7, 15, 8), items.map { it.objectInfo!!.format })
        // The images map is keyed by position, 0 to 2.
        assertEquals(listOf(0, 1, 2), TimelineDetailRepository.images.keys.toList())
        assertEquals(-1, TimelineDetailRepository.updateImageCount.value)
    }

    @Test
    fun aPhotoDeletedFromTheActivityPhotoListLeavesTheCameraRollRenumbered() {
        grantMediaAndOpenDetail()
        val raw = ImageInfo(filePath = "/sdcard/DCIM/b.RAF")
        val photoList = ActivityPhotoListViewModel().apply {
            // Sets up the photo list for the shown day with the RAW file as its only image.
            gearKind = ActivityGearKind.Photo
            displayImageList.add(ImageInfoListByDate("2026-01-02", listOf(raw)))
        }

        photoList.removeImageInfo(raw)
        // Runs the work that the removal posts to the main looper before the repository is read.
        shadowOf(Looper.getMainLooper()).idle()

        val items = TimelineDetailRepository.imageItems
        assertEquals(listOf("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/c.mov"), items.map { it.objectInfo!!.strInternalName })
        // Index and handle close the gap left by b.RAF, so c.mov moves from 2 to 1.
        assertEquals(listOf(0, 1), items.map { it.index })
        assertEquals(listOf(0, 1), items.map { it.handle })
        // The map keeps the same items in the same order, keyed by the new indexes.
        assertEquals(items, TimelineDetailRepository.images.values.toList())
        assertEquals(listOf(0, 1), TimelineDetailRepository.images.keys.toList())
        assertEquals(listOf("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/c.mov"),
            TimelineDetailRepository.timelineDetailCameraRollSectionEntity.phassets.map { it.filePath })
    }

    /** The no-logs filter keeps the cards of the no-logs type, whatever their UID. */
    @Test
    fun theNoLogsFilterKeepsTheNoLogsCards() {
        val noLogs = TimelineCardType.TIMELINE_TYPE_NO_LOGS.rawValue
        // The first card has the no-logs value as its second field and passes; the second has it
        // only as its first field and does not, so the filter goes by the second field.
        assertEquals(listOf(true, false), listOf(TimelineCard("C-1", noLogs), TimelineCard(noLogs, "NoLogin")).map(TimelineNoLogsFilter))
    }
}
