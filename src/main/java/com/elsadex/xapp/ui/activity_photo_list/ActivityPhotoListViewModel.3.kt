package com.elsadex.xapp.ui.activity_photo_list

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elsadex.xapp.common.ActivityGearKind
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.repository.activity.ActivityRepository
import com.elsadex.xapp.repository.activity_photo_list.ActivityPhotoListRepository
import com.elsadex.xapp.repository.localcontentsinfo.LocalContentsInfoRepository
import com.elsadex.xapp.repository.timeline.TimelineDetailRepository
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.compose.ImageInfo
import com.elsadex.xapp.ui.compose.ImageInfoListByDate
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ActivityPhotoListViewModel
constructor(
) : ViewModel(), BTCameraEventManagement, CustomModalDelegate {

    private val className                    = javaClass.simpleName
    private val lock                         = ReentrantLock()
    private var displayImageList: SnapshotStateList<ImageInfoListByDate> = mutableStateListOf()

    fun removeImageInfo(imageInfo: ImageInfo) {
        val methodName = Utils.getMethodName(
            object : Any() {}.javaClass.enclosingMethod)
        viewModelScope.launch {
            LogUtil.log(
                className, methodName,
                "-----> imageInfo:${imageInfo}"
            )

            // Held across the whole update so two removals cannot interleave their removal and
            // renumbering steps.
            lock.withLock {
                getDisplayImageList().firstOrNull {
                    it.imageInfoList.contains(imageInfo)
                }?.let { imageInfoListByDate ->
                    // delete from group
                    val i =
                        imageInfoListByDate.imageInfoList.indexOf(imageInfo) // index of group
                    // i is never -1 here, because the group was picked for containing imageInfo.
                    imageInfoListByDate.imageInfoList.removeAt(i)

                    if (imageInfoListByDate.imageInfoList.isEmpty()) {
                        // if no images in group then delete group
                        getDisplayImageList().remove(imageInfoListByDate) // remove group from list
                    }

                    // data for delete local contents info
                    val filePath = imageInfo.filePath

                    // delete local
                    ActivityRepository.imageItems.removeIf { importImageData ->
                        importImageData.filePath == imageInfo.filePath
                    }
                    ActivityRepository.imageItems.forEachIndexed { index, imageHandleData ->
                        imageHandleData.index = index
                        imageHandleData.handle = index
                    }

                    // Cleared first so that no entry keyed by an old, now out-of-range index is
                    // left behind.
                    ActivityRepository.images.clear()
                    ActivityRepository.imageItems.forEachIndexed { index, imageHandleData ->
                        imageHandleData.index = index
                        imageHandleData.handle = index
                        ActivityRepository.images[index] = imageHandleData
                    }

                    if (getGearKind() == ActivityGearKind.Photo) {
                        TimelineDetailRepository.deleteImageInfo(imageInfo)
                    }

                    // Renumber images.
                    getDisplayImageList().flatMap {
                        // Indexes run across all date groups in order. For example, groups of 2
                        // and 3 images get 0..4.
                        it.imageInfoList
                    }.forEachIndexed { index, imageInfo ->
                        imageInfo.index = index
                    }

                    // Reached only when the image was found, so the count drops by exactly one per
                    // removal.
                    setDisplayImageCount(
                        getDisplayImageCount() - 1
                    )

                    // Delete local contents info.
                    LocalContentsInfoRepository.deleteLocalContentsInfoByFilePaths(
                        filePaths = listOf(filePath)
                    )
                    // Leaves the whole coroutine, so the closing log below runs only when no group
                    // held the image. withLock still releases the lock on this return.
                    return@launch
                }
            }

            LogUtil.log(className, methodName, "<-----")
        }
    }

    private fun startGetImageInfoMap() {
        val methodName = Utils.getMethodName(
            object : Any() {}.javaClass.enclosingMethod
        )
        LogUtil.log(className, methodName, "----->")

        // These stop calls come before clearMap() and before the new job starts.
        TimelineDetailRepository.waitCancelCameraRollJob()
        TimelineDetailRepository.waitCancelInsertLocalContent()
        ActivityPhotoListRepository.stopGetImageInfoMapThread()

        clearMap()

        setDisplayImageCount(0)

        setShowIndicator(true)

        loggingDisplayEvent(screenID = ScreenKind.ActivityPhotoList1)

        setFinished(false)

        val job = viewModelScope.launch {
            withContext(Dispatchers.IO) {
                getImageInfoMapWork(methodName = methodName)
            }
        }

        // Stored so that stopGetImageInfoMapThread() at the start of the next call refers to this
        // job.
        ActivityPhotoListRepository.setGetImageInfoMapThread(
            job = job
        )

        // Logged as soon as the job is launched, without waiting for getImageInfoMapWork to
        // finish.
        LogUtil.log(className, methodName, "<-----")
    }
}
