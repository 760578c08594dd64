/*
 * Pages through local content records for the selected camera, lens or film simulation, then
 * starts the collection of all contents. Sleep suppression is turned on at the start and released
 * at the end, or in the catch on failure. The offset and loop holders are shared with the page
 * listener, so each page can move the paging position or stop the loop. When the loop ends, a
 * placeholder image is appended to the last display group under the view model's lock.
 */
package com.elsadex.xapp.ui.activity_photo_list

import androidx.compose.runtime.mutableStateOf
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityGearKind
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.repository.activity_photo_list.ActivityPhotoListRepository
import com.elsadex.xapp.repository.localcontentsinfo.LocalContentsInfoRepository
import com.elsadex.xapp.ui.compose.ImageInfo
import java.time.LocalDateTime
import kotlin.concurrent.withLock
import kotlin.jvm.internal.Ref

class StartGetImageInfoMapCoroutine(private val viewModel: ActivityPhotoListViewModel,
                                    private val methodName: String) {
    fun run() {
        val startTime = LocalDateTime.now()
        // Used only in the start log; the cast sits outside the try.
        val cameraName: String = viewModel.selectedDevice.value as String

        try {
            LogUtil.log(viewModel.className, "  GetImageInfoMapThread", "Start.$cameraName")
            Utils.suppressionSleep(viewModel.window, true)

            viewModel.isThreadEnd = false
            // Ref holders let the listener change the offset and the loop flag across calls. The
            // offset starts at 0, and each page asks for 1000 records.
            val offset = Ref.IntRef()
            val limit = 1000
            val loop = Ref.BooleanRef().apply { element = true }
            while (loop.element) {
                var cameraNameIdentifier: String? = null
                var abbreviationName = ""
                // For lens and film simulation gear, the abbreviation of the device whose display
                // name matches the selection is used. If none matches, first throws and the catch
                // handles it.
                if (viewModel.gearKind != ActivityGearKind.Camera) {
                    val cameraInfo = viewModel.deviceInfoList.first { it.displayName == viewModel.selectedDevice.value }
                    abbreviationName = cameraInfo.abbreviationName
                } else {
                    // Only names containing "X half " keep this stripped form, unless the resource
                    // check below replaces it. Any other name is reset to the full selected value.
                    cameraNameIdentifier = (viewModel.selectedDevice.value as String).replace("FUJIFILM ", "").replace("X half ", "")
                    if ((viewModel.selectedDevice.value as String).contains(MainApplication.context.getString(R.string._32_01_014))) {
                        cameraNameIdentifier = Utils.formatCustom(MainApplication.context.getString(R.string._31_16_034), cameraNameIdentifier!!.substring(0, cameraNameIdentifier!!.indexOf("\n")), "")
                    } else if (!(viewModel.selectedDevice.value as String).contains("X half "))
                        cameraNameIdentifier = viewModel.selectedDevice.value as String
                }

                LocalContentsInfoRepository.getFilePathAndDateByContentsInfo(
                    null,
                    viewModel.isStill,
                    cameraNameIdentifier,
                    if (viewModel.gearKind == ActivityGearKind.Lens) abbreviationName else null,
                    if (viewModel.gearKind == ActivityGearKind.FilmSimulation) abbreviationName else null,
                    viewModel.shootDate.ifEmpty { null },
                    limit,
                    offset.element,
                    // Each page is listed, and its paths registered so that the phone's collection
                    // pass after this loop does not list them again.
                    ImageInfoMapPageListener(loop, limit, viewModel, offset)
                )

                // The loop stops when the listener clears the flag or the repository's thread is
                // null or no longer active.
                loop.element = loop.element && (ActivityPhotoListRepository.getImageInfoMapThread?.isActive ?: false)
            }
            viewModel.lock.withLock {
                if (viewModel.displayImageList.isNotEmpty()) {
                    // eternal loading
                    viewModel.disableScreenIndicator(startTime)
                    // The placeholder is numbered one past displayImageCount and is added only
                    // when at least one group exists.
                    viewModel.displayImageList[viewModel.displayImageList.lastIndex].imageInfoList.add(
                        ImageInfo(
                            viewModel.displayImageCount + 1,
                            mutableStateOf(false),
                            isStill = viewModel.isStill
                        )
                    )
                }
            }

            // Runs only after paging completes without an exception.
            viewModel.startGetAllContentsInfo()
            // Sleep suppression is released here on success; the catch below releases it on an exception.
            Utils.suppressionSleep(viewModel.window, false)

        } catch (e: Exception) {
            // The log names the method given by the caller.
            LogUtil.log(viewModel.className, methodName, "Error: ${e.message}")
            e.printStackTrace()
            Utils.suppressionSleep(viewModel.window, false)
        }
    }
}
