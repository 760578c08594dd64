/*
 * Runs FilteringConditionsRepository and FilteringConditionsViewModel against a Robolectric shadow
 * of ControlFFIR. The shadow records each search-mode list it is sent and answers counts from a
 * queue, so each test checks both what the camera is asked and which count lands in the
 * repository. Shared state lives in the shadow's companion and in the ImportImageRepository
 * singleton, and @Before and @After reset both. The connect type decides whether the camera is
 * asked at all.
 */
package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.ffir.ControlFFIR
import com.elsadex.xapp.common.ffir.DeviceProp
import com.elsadex.xapp.common.ffir.ErrorNumberInfo
import com.elsadex.xapp.common.ffir.NumberOfImageInfo
import com.elsadex.xapp.common.ffir.SearchModeAllInfo
import com.elsadex.xapp.common.ffir.SearchModeLong
import com.elsadex.xapp.common.ffir.SearchModeStr
import com.elsadex.xapp.repository.importimage.FilteringConditionsRepository
import com.elsadex.xapp.repository.importimage.ImportImageRepository
import com.elsadex.xapp.ui.importimage.FilteringConditionsViewModel
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The import filter screen's counts (J4): the chosen period and each filter item become the
 * camera's search mode, and the camera's count comes back to the screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FilteringConditionsModelTest.PlayedCamera::class])
class FilteringConditionsModelTest {
    /** The PTP/IP natives the count reaches: records each search mode sent, answers the next count or error. */
    @Implements(ControlFFIR::class)
    class PlayedCamera {
        /**
         * Robolectric makes one shadow per instance, so the record and the replies sit in the
         * companion, where a call from any instance reaches them. This state outlives each test,
         * which is why wlanCamera clears it.
         */
        companion object {
            val sent = mutableListOf<List<String>>()
            /**
             * Replies are popped in order, one per count request. A test queues as many replies as
             * the requests it expects, and a request past the last one would make removeFirst
             * throw.
             */
            val counts = ArrayDeque<Long>()
            /**
             * A nonzero value makes the search-mode call fail and the error-number call report
             * this value.
             */
            var error = 0L
        }

        @Implementation
        fun Java_SDK_SetSearchModeAll(hCamera: Long, info: SearchModeAllInfo, timeout: Int): Int {
            // Each search mode becomes one "code:type:value" string: the code in hex, the type in
            // decimal, and the value as text for string modes or as a decimal number for long
            // modes. One call therefore appends one list.
            sent += info.searchModeList.map {
                val value = if (it is SearchModeStr) it.propertyValueStr else (it as SearchModeLong).propertyValueLong.toString()
                "%x:%d:%s".format(it.propertyCode, it.dataType, value)
            }
            return if (error != 0L) ControlFFIR.SDK_ERROR else 0
        }

        @Implementation
        fun Java_SDK_GetSpecifiedObjectCount(hCamera: Long, info: NumberOfImageInfo, timeout: Int): Int {
            info.numberOfImage = counts.removeFirst()
            return 0
        }

        @Implementation
        fun Java_SDK_GetErrorNumber(hCamera: Long, info: ErrorNumberInfo): Int {
            info.errCode = error
            return 0
        }
    }

    @Before
    fun wlanCamera() {
        // The singleton keeps dates, filters and the describing devicePropList between tests;
        // destroy lets the next getInstance start empty.
        ImportImageRepository.destroy()
        // Counting asks the camera only over WLAN; usbAsksTheCameraNoCount switches this itself.
        CameraConnectWrapper.currentConnectType = ConnectType.KWlan
        PlayedCamera.sent.clear()
        PlayedCamera.counts.clear()
        PlayedCamera.error = 0
    }

    @After
    fun reset() {
        CameraConnectWrapper.currentConnectType = ConnectType.KUndetermined
        ImportImageRepository.destroy()
    }

    @Test
    fun openEndIsAsterisksAndNoPeriodCountsAllImages() = runBlocking {
        val repository = FilteringConditionsRepository()
        // Two replies, one for each setStartDate call below.
        PlayedCamera.counts += listOf(40L, 90L)

        repository.model.setStartDate(LocalDate.of(2024, 5, 10))
        // With only a start date, the open end is sent as asterisks within one period entry.
        assertEquals(listOf(listOf("d601:4:20240510-********")), PlayedCamera.sent)
        assertEquals(40, repository.dateImageNum.value)

        repository.model.setStartDate(null)
        // Clearing the start date with no end date set sends an empty list, so there is no period
        // filter and the 90 is the count of all images.
        assertEquals(emptyList<String>(), PlayedCamera.sent[1])
        assertEquals(90, repository.dateImageNum.value)
    }

    @Test
    fun reversedPeriodIsSwapped() = runBlocking {
        // The start date is set before the repository is made, so the model already holds it when
        // the earlier end date arrives.
        ImportImageRepository.getInstance().startDate = LocalDate.of(2024, 5, 10)
        val repository = FilteringConditionsRepository()
        PlayedCamera.counts += 12L

        repository.model.setEndDate(LocalDate.of(2024, 5, 1))

        // The chosen period runs from 2024-05-10 back to 2024-05-01, and it is sent low to high as
        // 20240501-20240510.
        assertEquals(listOf(listOf("d601:4:20240501-20240510")), PlayedCamera.sent)
        assertEquals(12, repository.dateImageNum.value)
    }

    @Test
    fun eachItemIsCountedWithinThePeriodAsTheFilterSendsIt() = runBlocking {
        val folder = FilterItem(0, "101_TRIP")
        val rating = FilterItem(SEARCH_MODE_RATING_5)
        val subject = FilterItem(SEARCH_MODE_SUBJECT_DOG)
        ImportImageRepository.getInstance().apply {
            endDate = LocalDate.of(2024, 5, 1)
            // Describes the rating search to the model, with data type RangeUInt16.
            searchDescAll.devicePropList += DeviceProp().apply { devicePropertyCode = SEARCH_MODE_RATING; dataType = RangeUInt16 }
            filters.value = listOf(
                FilterSection(SEARCH_MODE_DATE, mutableListOf()),
                FilterSection(SEARCH_MODE_FOLDER, mutableListOf(folder)),
                FilterSection(SEARCH_MODE_RATING, mutableListOf(rating)),
                // the camera describes no subject search: its item is not asked
                FilterSection(SEARCH_MODE_SUBJECT, mutableListOf(subject)),
            )
        }
        val repository = FilteringConditionsRepository()
        // Three replies in order: 30 for the period alone, then 8 for the folder and 3 for the
        // rating. The subject item gets none.
        PlayedCamera.counts += listOf(30L, 8L, 3L)

        repository.model.startGetImageNumCoroutine()
        // Waits for the count job that the call above starts, so the asserts see all three
        // requests.
        repository.getImageNumJob!!.join()

        val period = "d601:4:********-20240501"
        // Each item is sent after the period entry, so its count lies within the period; the
        // folder value goes out with a leading asterisk.
        assertEquals(listOf(listOf(period), listOf(period, "d602:4:*101_TRIP"), listOf(period, "d603:1:32")), PlayedCamera.sent)
        assertEquals(30, repository.dateImageNum.value)
        // The date section has no items, so its null is dropped; the other three names take the
        // repository's items.
        val (_, copiedFolder, copiedRating, copiedSubject) = repository.filters.map { it.items.firstOrNull() }
        // The subject item is never asked, so it keeps 0.
        assertEquals(listOf(8, 3, 0), listOf(copiedFolder, copiedRating, copiedSubject).map { it!!.numberOfImages.value })
    }

    @Test
    fun cameraErrorKeepsTheCountAndReachesTheErrorState() = runBlocking {
        val repository = FilteringConditionsRepository()
        // A count left from before, which the failing search must not overwrite.
        repository.dateImageNum.value = 25
        // Any nonzero code makes the search call fail; the test expects this code to be read as a
        // disconnected camera.
        PlayedCamera.error = 0x2001L

        repository.model.setStartDate(LocalDate.of(2024, 5, 10))

        assertEquals(25, repository.dateImageNum.value)
        assertEquals(ErrorState.ErrorCameraDisconnected, repository.errorState)
    }

    @Test
    fun usbAsksTheCameraNoCount() = runBlocking {
        CameraConnectWrapper.currentConnectType = ConnectType.KUsb
        val viewModel = FilteringConditionsViewModel()
        // Over USB, making the view model starts no count job.
        assertNull(viewModel.repository.getImageNumJob)
        viewModel.repository.dateImageNum.value = 25

        viewModel.repository.model.setStartDate(LocalDate.of(2024, 5, 10))

        assertEquals(LocalDate.of(2024, 5, 10), viewModel.startDate.value)
        assertEquals(25, viewModel.dateImageNum.value)
        // Nothing reaches the camera, yet the chosen date still reaches the view model and the old
        // count of 25 stays.
        assertEquals(emptyList<List<String>>(), PlayedCamera.sent)
    }
}
