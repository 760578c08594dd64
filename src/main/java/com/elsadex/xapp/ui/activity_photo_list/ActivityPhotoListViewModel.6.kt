package com.elsadex.xapp.ui.activity_photo_list

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.util.Size
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.IntSize
import androidx.lifecycle.ViewModel
import com.elsadex.xapp.R
import com.elsadex.xapp.common.InstaxApp
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.compose.ImageInfo
import com.elsadex.xapp.ui.compose.ImageInfoListByDate
import java.io.File
import java.io.FileOutputStream
import java.nio.file.Files
import java.nio.file.Paths
import java.util.Locale
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class ActivityPhotoListViewModel : ViewModel(), BTCameraEventManagement, CustomModalDelegate {

    private val className = javaClass.simpleName

    val lock = ReentrantLock()
    private lateinit var displayImageList: SnapshotStateList<ImageInfoListByDate>
    private var startDragIndex = -1
    private var draggingBeforeIndex = -1
    private var draggingIndexList = mutableListOf<Int>()
    private var startIndexChecked = true
    private var zoomedImageInfo: ImageInfo? = null
    private var screenWidth = 0
    private var screenHeight = 0
    private lateinit var instaxInstalled: SnapshotStateList<Pair<InstaxApp, Boolean>>
    private lateinit var context: Context

    private var activeButton = ButtonState.Inactive

    enum class ButtonState {
        Inactive, Share, Instax, Back, Check, Zoom
    }

    fun selectItems(currentIndex: Int) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "-----> currentIndex:$currentIndex")

        // 前回のcurrentIndexと同じ場合は何もしない
        if (currentIndex == draggingBeforeIndex) return

        // Records the index so that repeated callbacks for the same cell are ignored until the
        // pointer moves to another index.
        draggingBeforeIndex = currentIndex

        // The range includes both ends. For example, with a start of 3 and a current index of 6 it
        // is [3, 4, 5, 6]. Moving back to 4 shrinks it to [3, 4], so 5 and 6 land in
        // releaseTarget.
        val newDraggingRange = if (startDragIndex < currentIndex) {
            (startDragIndex..currentIndex).toList()
        } else {
            (currentIndex..startDragIndex).toList()
        }

        // Indices newly covered by the drag get the start state; indices no longer covered get the opposite
        val selectTarget = newDraggingRange.subtract(draggingIndexList.toSet())
        val releaseTarget = draggingIndexList.subtract(newDraggingRange.toSet())
        lock.withLock {
            selectTarget.forEach { index ->
                val imageInfo =
                    displayImageList.flatMap { it.imageInfoList }.find { it.index == index }
                if (imageInfo != null) {
                    val targetDate = displayImageList.find { it.imageInfoList.contains(imageInfo) }
                    if (!imageInfo.isCorrupt.value && imageInfo.isCreatedThumbnail.value) {
                        imageInfo.isSelected.value = startIndexChecked
                        targetDate?.let {
                            val selected =
                                it.imageInfoList.any { info -> !info.isSelected.value && !info.isCorrupt.value && info.isCreatedThumbnail.value }
                            // A date counts as selected only when none of its selectable images
                            // (not corrupt, thumbnail created) is left unselected.
                            targetDate.selected = !selected
                        }
                    }
                }
                // The index is recorded even when the image is missing, corrupt or has no
                // thumbnail yet, so later range differences still treat it as covered.
                draggingIndexList.add(index)
            }
            releaseTarget.forEach { index ->
                val imageInfo =
                    displayImageList.flatMap { it.imageInfoList }.find { it.index == index }
                if (imageInfo != null) {
                    val targetDate = displayImageList.find { it.imageInfoList.contains(imageInfo) }
                    if (!imageInfo.isCorrupt.value && imageInfo.isCreatedThumbnail.value) {
                        imageInfo.isSelected.value = !startIndexChecked
                        targetDate?.let {
                            // This uses the same rule as the select pass, so a date loses its
                            // selected flag as soon as one selectable image is released.
                            it.selected = it.imageInfoList.none { info ->
                                !info.isSelected.value && !info.isCorrupt.value && info.isCreatedThumbnail.value
                            }
                        }
                    }
                }
                draggingIndexList.remove(index)
            }
            // The count covers every date group, not just the ones touched by this drag.
            val selectNum = displayImageList.flatMap { it.imageInfoList }.count { it.isSelected.value }
            setSelectedNum(selectNum)
        }
        LogUtil.log(className, methodName, "<-----")
    }

    fun cancelSelectItems() {
        val methodName =
            Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")
        setDragging(false)
        // -1 means no drag is in progress. Resetting draggingBeforeIndex keeps the first index of
        // the next drag from being skipped.
        startDragIndex = -1
        draggingBeforeIndex = -1

        draggingIndexList.clear()

        activeButton = ButtonState.Inactive
        LogUtil.log(className, methodName, "<-----")
    }

    fun clearImageInfoList() {
        val methodName =
            Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")
        setSelectMode(false)
        draggingIndexList.clear()
        lock.withLock {
            displayImageList.forEach { imageInfoListByDate ->
                imageInfoListByDate.imageInfoList.forEach { imageInfo ->
                    imageInfo.isSelected.value = false
                }
                imageInfoListByDate.selected = false
            }
        }
        setSelectedNum(0)
        LogUtil.log(className, methodName, "<-----")
    }

    fun setEnlargeImage(imageInfo: ImageInfo, startPosition: Offset, imageSize: IntSize) {
        val methodName =
            Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")

        val file = File(imageInfo.filePath)
        // A missing file marks the item as corrupt, and no zoom state is changed.
        if (!file.exists()) {
            LogUtil.log(className, methodName, "file not found." + imageInfo.filePath)
            setCorrupt(imageInfo.index)
            return
        }

        zoomedImageInfo = imageInfo
        setStartPosition(
            Offset(
                startPosition.x + (imageSize.width / 2),
                startPosition.y + (imageSize.height / 2)
            )
        )
        if (imageInfo.isStill) {
            setZoomedImage(
                Utils.imageFileToBitmap(
                    imageInfo.filePath,
                    screenWidth,
                    screenHeight
                )?.asImageBitmap()
            )
        } else {
            val thumbnail = ThumbnailUtils.createVideoThumbnail(
                File(imageInfo.filePath),
                Size(screenWidth, screenHeight),
                null
            )
            setZoomedImage(thumbnail.asImageBitmap())
        }
        activeButton = ButtonState.Zoom
        setZoomed(true)
        LogUtil.log(className, methodName, "<-----")
    }

    fun checkInstaxInstalled() {
        val methodName =
            Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")
        // Clearing first leaves exactly one entry per InstaxApp value after each check.
        instaxInstalled.clear()
        InstaxApp.entries.forEach {
            instaxInstalled.add(Pair(it, Utils.isAppInstalled(it.packageName)))
        }
        LogUtil.log(className, methodName, "<-----")
    }

    fun shareFiles(): Intent? {
        val methodName =
            Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")
        try {
            // Paths keep display order. The list is mutable so that RAF entries can be replaced in
            // place by their converted JPEG paths.
            var imagePaths = displayImageList.flatMap { it.imageInfoList }.filter { it.isSelected.value }.map { it.filePath }.toMutableList()

            // The match is case-insensitive and checks only the trailing "raf" without a dot.
            val imagesRafContainedFlag = imagePaths.any { it.lowercase(Locale.getDefault()).endsWith("raf") }
            if (imagesRafContainedFlag) {
                setShowIndicator(true)
            }
            // RAF files are shared as the JPEG embedded in them
            imagePaths.forEachIndexed { index, path ->
                if (!path.lowercase(Locale.getDefault()).endsWith("raf")) return@forEachIndexed
                try {
                    val tempDir = Utils.getTempDir().apply {
                        if (!exists()) Files.createDirectory(Paths.get(this.path))
                    }
                    val fileName = File(path).nameWithoutExtension + ".jpg"
                    val jpegFile = File(tempDir, fileName)

                    Utils.getImageSize(path).let { size ->
                        Utils.getRafInnerJpegData(path, size.first, size.second)?.let { bitmap ->
                            FileOutputStream(jpegFile).use { stream ->
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                                stream.flush()
                            }
                            // The path is swapped only when a bitmap was extracted. Otherwise the
                            // RAF path itself is shared.
                            imagePaths[index] = jpegFile.path
                        }
                    }
                } catch (e: Exception) {
                    e.localizedMessage?.let {
                        LogUtil.log(
                            className, methodName, it, LogUtil.LogLevel.ERROR
                        )
                    }
                    // Any single conversion failure removes the temporary JPEGs and returns null,
                    // so nothing is shared at all.
                    Utils.deleteTempFile("jpg")
                    setShowFullScreenIndicator(false)
                    showCustomModal(
                        context.getString(R.string._31_21F_001),
                        arrayOf(context.getString(R.string._31_21F_002)),
                        context.getString(R.string._31_21F_003)
                    )

                    // 画面遷移ログ：31_21F_001
                    loggingDisplayEvent(ScreenKind.ActivityPhotoDialog7)

                    return null
                }
            }
            return Utils.shareFilesIntent(imagePaths)
        } finally {
            LogUtil.log(className, methodName, "<-----")
        }
    }

}
