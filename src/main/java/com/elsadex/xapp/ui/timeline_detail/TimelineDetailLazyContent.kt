/*
 * Fills a lazy list for the timeline detail screen, adding items only when isDisplayCacheOnError
 * is true and otherwise adding just a bottom space item. In the first case it adds a fixed run of
 * header, usage and camera roll title items, then either a single no-collection item or a grid of
 * camera roll image rows. The grid reads the row width from a resource, caps the rows at four, and
 * may add a trailing extra cell when updateIndex is not -1. It mutates shared view model and
 * entity state while building, so what it adds depends on the order of these checks.
 */
package com.elsadex.xapp.ui.timeline_detail

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.model.timeline_detail.CameraRollStatus
import com.elsadex.xapp.model.timeline_detail.TimelineDetailCameraRollSectionEntity

import kotlin.math.ceil
import kotlin.math.min

internal class TimelineDetailLazyContent(
    private val timelineDetailViewModel: TimelineDetailViewModel,
    private val timelineDetailCameraRollSectionEntity: State<TimelineDetailCameraRollSectionEntity?>
) : (LazyListScope) -> Unit {

    /**
     * Runs each time the lazy list content is rebuilt, so the items added here follow the current
     * view model flags and entity state.
     */
    override fun invoke(lazyListScope: LazyListScope) {
        if (timelineDetailViewModel.isDisplayCacheOnError) {
            lazyListScope.item { TimelineDetailSectionItem(timelineDetailViewModel) }
            lazyListScope.item { timelineDetailDataTitleItem() }
            lazyListScope.item { OverviewUsageItem(timelineDetailViewModel) }
            lazyListScope.item { StillUsageItem(timelineDetailViewModel) }
            lazyListScope.item { MovieUsageItem(timelineDetailViewModel) }
            lazyListScope.item { CameraRollTitleItem(timelineDetailCameraRollSectionEntity, timelineDetailViewModel)(this) }

            // This is a one-shot flag that is cleared at once. If the entity's phassets are null
            // or empty at that moment, errorInfo is set to NoProceased, which sends this pass and
            // later passes to the no-collection branch below.
            if (timelineDetailViewModel.recomposeCameraRollSection) {
                timelineDetailViewModel.recomposeCameraRollSection = false
                if (timelineDetailCameraRollSectionEntity.value?.phassets.isNullOrEmpty()) {
                    timelineDetailCameraRollSectionEntity.value?.errorInfo = CameraRollStatus.NoProceased
                }
            }
            // Any status other than NoProblem leads here, including a null entity, whose null
            // errorInfo also differs from NoProblem.
            if(timelineDetailCameraRollSectionEntity.value?.errorInfo != CameraRollStatus.NoProblem){
                lazyListScope.item { CameraRollNoCollectionItem(timelineDetailViewModel, timelineDetailCameraRollSectionEntity)(this) }
            }else{

                // A value of -1 turns off the extra cell that the grid otherwise draws right after
                // the last image.
                val updateIndex = timelineDetailViewModel.updateIndex.value
                val cameraRollDateList = timelineDetailCameraRollSectionEntity?.value?.phassets?.toList() ?: emptyList() // カメラロール画像のリスト
                val context: Context = MainApplication.context
                val verticalItemCount = context.resources.getInteger(R.integer.camera_roll_columns_num)//１行に何枚の画像を配置するか

                // For example, 7 images with 3 columns give ceil(7/3) = 3 rows, and the two unused
                // slots in the third row leave room for the extra cell.
                var squareCount = ceil(cameraRollDateList.size.toDouble() / verticalItemCount.toDouble()).toInt() // 必要な行数

                // When the images fill the last row exactly, as with 6 images in 3 columns, the
                // extra cell would have no slot, so one more row is added.
                if (updateIndex != -1 && cameraRollDateList.size % verticalItemCount == 0) {
                    // ＋の枠を追加するために、squareCountを１増やす
                    squareCount += 1
                }

                // The cap limits the grid to 4 × columns cells. With 12 images in 3 columns plus
                // the extra cell, squareCount is 5 and is cut to 4, so the extra cell is not
                // shown.
                if (squareCount > 4) {
                    // 画像の行を最大で、4行まで。
                    squareCount = 4
                }
                // The row i slice runs from (i-1)·columns to min(size, i·columns). For a row
                // holding only the extra cell, both ends equal size, so the slice is empty.
                for (i in 1..squareCount) {
                    (cameraRollDateList.subList((i - 1) * verticalItemCount, min(cameraRollDateList.size, i * verticalItemCount))).also {
                        //i行目に、何枚の画像を配置するか。
                        val imageModelList: List<String?> =
                            it.map { cameraRollImageData -> cameraRollImageData.filePath }
                        // Each row's item key is computed from the file paths of the images in
                        // that row.
                        lazyListScope.item(
                            key = generateUUID(imageModelList)
                        ) {
                            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                                // Every row always lays out the full column count of equal-weight
                                // boxes, so a short last row keeps its cells the same width as
                                // full rows.
                                for (j in 1..verticalItemCount) {
                                    // For example, with 3 columns, row 2 column 1 gives (2-1)·3 +
                                    // 1 - 1 = 3.
                                    val idx = (i - 1) * verticalItemCount + j - 1 //この画像が何番目か
                                    Box(
                                        modifier = Modifier
                                            .weight(1f)
                                            .padding(dimensionResource(R.dimen.camera_roll_cell_space))
                                    ) {
                                        if (idx < cameraRollDateList.size) {
                                            ImageViewCompose(idx, cameraRollDateList[idx], timelineDetailViewModel)
                                        }
                                        // The extra cell sits at index size, the first slot after
                                        // the last image. It passes -1 as its index and the first
                                        // image as its data.
                                        if (updateIndex != -1 && idx == cameraRollDateList.size) {
                                            // 最後の画像の次に＋の枠を表示
                                            ImageViewCompose(-1, cameraRollDateList[0], timelineDetailViewModel)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }else{
            // When isDisplayCacheOnError is false, only the bottom space item is added.
            lazyListScope.item { timelineDetailBottomSpaceItem() }
        }
    }
}
