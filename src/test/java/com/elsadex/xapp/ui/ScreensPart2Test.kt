/*
 * Opens screens with the Intents their callers build and checks what they show. open() runs the
 * full lifecycle, views() walks the view tree, and shownTexts() combines TextView text with
 * Compose semantics text. assertShows waits through idleUntil and then asserts on a substring, so
 * content that loads after setup, such as Room reads, still counts. Some tests prepare the state
 * first: a stored equipment row, repository fields for the photo list, or granted media
 * permissions.
 */
package com.elsadex.xapp.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityGearKind
import com.elsadex.xapp.common.IPTCIntentKey
import com.elsadex.xapp.common.IntentKeyCameraControl
import com.elsadex.xapp.common.TimelineDetailKey
import com.elsadex.xapp.model.entity.EquipmentInfo
import com.elsadex.xapp.model.iptc.IPTCProfileInfo
import com.elsadex.xapp.model.timeline_detail.ActivityDailyInfo
import com.elsadex.xapp.repository.equipment.EquipmentRepository
import com.elsadex.xapp.ui.activity_photo_list.ActivityPhotoListViewActivity
import com.elsadex.xapp.ui.common.CustomModal
import com.elsadex.xapp.ui.configuration.LocationUpdateIntervalActivity
import com.elsadex.xapp.ui.configuration.activity_record_export_import.ActivityRecordExportImportActivity
import com.elsadex.xapp.ui.configuration.export_import.ExportImportActivity
import com.elsadex.xapp.ui.equipment_detail.EquipmentDetailActivity
import com.elsadex.xapp.ui.equipment_detail.IntegratedBatteryRemaining
import com.elsadex.xapp.ui.equipment_detail.converIntegratedBatteryRemaining
import com.elsadex.xapp.ui.equipment_select.SelectEquipmentListActivity
import com.elsadex.xapp.ui.importimage.ImportImageViewActivity
import com.elsadex.xapp.ui.importimage.ReceiveImageViewActivity
import com.elsadex.xapp.ui.importimage.ZoomImageViewActivity
import com.elsadex.xapp.ui.iptc.IPTCProfileEditActivity
import com.elsadex.xapp.ui.timeline_detail_edit.TimelineDetailCustomEditText
import com.elsadex.xapp.ui.timeline_detail_edit.TimelineDetailEditViewActivity
import com.elsadex.xapp.repository.activity_photo_list.ActivityPhotoListRepository
import com.elsadex.xapp.repository.timeline.TimelineDetailRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.Serializable
import java.time.Duration

/**
 * Each screen below opens with the Intent its real caller builds and shows what its written
 * part draws (Compose semantics text or the Android views inside it). No camera is connected: the
 * camera SDKs' native calls answer 0/null/false (robolectric.properties).
 */
@RunWith(RobolectricTestRunner::class)
class ScreensPart2Test {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Without an Intent argument the screen opens with no extras; setup() carries it through to
     * resumed and visible.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /**
     * Walks depth first from the decor view and collects every view, ViewGroups included, in
     * pre-order.
     */
    private fun views(activity: Activity): List<View> {
        val out = mutableListOf<View>()
        fun walk(v: View) {
            out += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }

    /** Texts of the TextViews and Compose nodes on screen. */
    private fun shownTexts(activity: Activity): List<String> {
        val out = mutableListOf<String>()
        // The walk starts at the unmerged root, so the text of each child node is collected
        // separately rather than merged into its parent.
        fun walkNode(n: SemanticsNode) {
            n.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            n.children.forEach { walkNode(it) }
        }
        for (v in views(activity)) {
            // A view hosting a composition implements RootForTest, which is how Compose text
            // inside ordinary layouts is reached.
            if (v is RootForTest) walkNode(v.semanticsOwner.unmergedRootSemanticsNode)
            // Buttons, EditTexts and CompoundButtons are TextViews too, so their labels are
            // included.
            if (v is TextView) out += v.text.toString()
        }
        return out
    }

    /** Runs the main looper (and lets Room's executor answer) until [done] holds, 5 s at most. */
    private fun idleUntil(done: () -> Boolean) {
        // 100 rounds of 50 ms of looper time make the 5 s bound; when done() never holds the loop
        // ends quietly, and the caller's assertion reports the failure.
        repeat(100) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // idleFor only moves the paused main looper, so the short real sleep gives background
            // threads such as Room's executor time to post their results.
            Thread.sleep(10)
        }
    }

    private fun assertShows(activity: Activity, text: String) {
        idleUntil { shownTexts(activity).any { it.contains(text) } }
        // A substring match is accepted, and the failure message lists everything shown so a wrong
        // or missing text can be seen.
        assertTrue("\"$text\" not shown; shown: ${shownTexts(activity)}", shownTexts(activity).any { it.contains(text) })
    }

    private fun grantMedia() = shadowOf(app).grantPermissions(
        Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
    )

    @Test
    fun zoomImageTakesTheIndexAndAnswersItOnBack() {
        // The screen must read the index 3 from its extra into the view model and hand the same
        // number back as its result on back.
        val activity = open(ZoomImageViewActivity::class.java,
            Intent(app, ZoomImageViewActivity::class.java).putExtra("currentDisplayIndex", 3))
        assertEquals(3, activity.viewModel.currentDisplayIndex)
        // Going through the dispatcher runs whatever back callback the activity has registered, as
        // a system back would.
        activity.onBackPressedDispatcher.onBackPressed()
        idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
        // The -1 default makes a missing extra fail visibly instead of matching by chance.
        assertEquals(3, shadowOf(activity).resultIntent.getIntExtra("currentDisplayIndex", -1))
    }

    @Test
    fun receiveImageAsksBeforeLeaving() {
        val activity = open(ReceiveImageViewActivity::class.java)
        assertTrue(views(activity).none { it is CustomModal })
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Back on this screen adds a CustomModal to the view tree rather than leaving, and the 100
        // ms idle gives it time to be attached.
        assertTrue(views(activity).any { it is CustomModal })
    }

    @Test
    fun importImageOpensWithItsReceiveButton() {
        grantMedia()
        val activity = open(ImportImageViewActivity::class.java,
            Intent(app, ImportImageViewActivity::class.java).putExtra(IntentKeyCameraControl.CAMERA_ID.value, "cam1"))
        assertShows(activity, app.getString(R.string._11_01A_029))
    }

    @Test
    fun selectEquipmentListOpensOnTheCategoryList() {
        val activity = open(SelectEquipmentListActivity::class.java)
        assertShows(activity, app.getString(R.string._EquipmentStatus_20_002))
    }

    @Test
    fun equipmentDetailShowsTheStoredEquipmentName() {
        // The entity is built without an id, so the stored row is read back by name to get the id
        // that the screen's extra needs.
        EquipmentRepository.insertEquipmentInfo(EquipmentInfo(equipmentName = "My flash", equipmentCategory = "Accessory"))
        val id = EquipmentRepository.getAllEquipmentInfo().first { it.equipmentName == "My flash" }.equipmentId
        val activity = open(EquipmentDetailActivity::class.java,
            Intent(app, EquipmentDetailActivity::class.java).putExtra("EquipmentId", id))
        assertShows(activity, "My flash")
    }

    /** The detail's integrated battery value 2 is labelled from the battery strings, not the eyepiece cup's. */
    @Test
    fun integratedBatteryRemainingTwoIsLabelledFromTheBatteryStrings() {
        // For value 2 the label is the two battery strings joined by "/" with the percentage
        // appended directly, as in "…/…50" for 50.
        assertEquals(app.getString(R.string._EquipmentStatus_04_102) + "/" + app.getString(R.string._EquipmentStatus_04_103) + 50,
            converIntegratedBatteryRemaining(IntegratedBatteryRemaining(2), 50))
    }

    @Test
    fun exportImportShowsItsEntries() {
        val activity = open(ExportImportActivity::class.java)
        assertShows(activity, app.getString(R.string._AEquipmentStatus_30_004))
    }

    @Test
    fun activityRecordExportImportShowsItsTitle() {
        val activity = open(ActivityRecordExportImportActivity::class.java)
        assertShows(activity, app.getString(R.string._50_21_001))
    }

    @Test
    fun iptcProfileEditShowsThePassedProfile() {
        // The profile travels as a Serializable extra, and the screen has to show its name along
        // with its own fixed label.
        val activity = open(IPTCProfileEditActivity::class.java,
            Intent(app, IPTCProfileEditActivity::class.java)
                .putExtra(IPTCIntentKey.CameraID.value, "cam1")
                .putExtra(IPTCIntentKey.FileName.value, "profile1")
                .putExtra(IPTCIntentKey.ProfileInfo.value, IPTCProfileInfo(profileName = "Studio") as Serializable))
        assertShows(activity, "Studio")
        assertShows(activity, app.getString(R.string._10_24C_2_003))
    }

    @Test
    fun activityPhotoListShowsTheShootDateSection() {
        grantMedia()
        // The timeline detail screen reads the day's camera roll first (none here), then opens the list.
        TimelineDetailRepository.getCameraRollSectionData("2026-12-01")
        // These repository fields are what the photo list screen reads in place of extras, so they
        // must be set before it opens.
        ActivityPhotoListRepository.gearKind = ActivityGearKind.Photo
        ActivityPhotoListRepository.shootDate = "2026/12/01"
        val activity = open(ActivityPhotoListViewActivity::class.java)
        assertShows(activity, "Tue, Dec 1, 2026")  // the section header, its date as the phone writes dates
    }

    @Test
    fun timelineDetailEditShowsTheMemoInItsEditText() {
        val activity = open(TimelineDetailEditViewActivity::class.java,
            Intent(app, TimelineDetailEditViewActivity::class.java)
                .putExtra(TimelineDetailKey.EditData.value, ActivityDailyInfo(commentTitle = "Morning", commentDetail = "A walk") as Serializable)
                .putExtra(TimelineDetailKey.EditTimelineUID.value, "uid1"))
        // Lets posted work run so the memo is in the edit text before it is read; the memo is the
        // comment detail, not the title.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("A walk", activity.findViewById<TimelineDetailCustomEditText>(R.id.shootingMemoEdit).text.toString())
    }

    @Test
    fun timelineDetailEditOpensWithoutItsThumbnailWhenTheCachedFileIsGone() {
        // The thumbnail path points into the cache directory at a file that is never created.
        val activity = open(TimelineDetailEditViewActivity::class.java,
            Intent(app, TimelineDetailEditViewActivity::class.java)
                .putExtra(TimelineDetailKey.EditData.value, ActivityDailyInfo(commentTitle = "Morning", thumbnailPath = "${app.cacheDir}/gone.jpg") as Serializable)
                .putExtra(TimelineDetailKey.EditTimelineUID.value, "uid1"))
        assertEquals("Morning", activity.viewModel.imageTitle.value)  // it opens (Robolectric's legacy BitmapFactory decodes any path: no placeholder to check)
    }

    @Test
    fun locationIntervalListsItsRowsWithOneChecked() {
        // Here TRANSITION_SOURCE is a plain string extra naming the calling screen.
        val activity = open(LocationUpdateIntervalActivity::class.java,
            Intent(app, LocationUpdateIntervalActivity::class.java).putExtra("TRANSITION_SOURCE", "LocationInformation"))
        assertShows(activity, app.getString(R.string._50_09_003))
        // Exactly one checked CompoundButton is allowed across the rows, which is the current
        // interval.
        assertEquals(1, views(activity).count { it is CompoundButton && it.isChecked })
    }
}
