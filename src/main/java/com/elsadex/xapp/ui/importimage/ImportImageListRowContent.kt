/*
 * Lays out one grid row of a date section's images, either through a class usable as LazyItemScope
 * item content with a chosen column count, or through an extension function fixed to the Col1
 * column count. Both turn row y and column x into the position y*cols+x and subtract
 * offsetBeforeCurrentImage to get an index into imageHandles. Each cell is drawn as an
 * equal-weight Box. An expanded image occupies a whole row alone, so indices after it are pulled
 * back by cols-1. Slots before index 0 or past the last image become empty spacers.
 */
package com.elsadex.xapp.ui.importimage

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.importimage.ImageDataListByDate
import com.elsadex.xapp.model.importimage.ImportImageData
import com.elsadex.xapp.model.importimage.ImportImageListPositionData
import com.elsadex.xapp.model.importimage.ImportImageNumOfColsPerRow
import kotlin.jvm.internal.Ref
import com.elsadex.xapp.MainApplication

/**
 * The offset and expanded index come in Ref holders, and their element values are read each time
 * invoke composes the row.
 */
internal class ImportImageListRowContent (
    private val imageHandlesByDate: ImageDataListByDate,
    private val y: Int,
    private val multipleCols: ImportImageNumOfColsPerRow,
    private val offsetBeforeCurrentImage: Ref.IntRef,
    private val indexOfExpandImage: Ref.ObjectRef<Int?>,
    private val viewModel: ImportImageViewModel,
    private val context: Context,
    private val indexOfDateSection: Int
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        LogUtil.log(
            ImportImageViewActivity::class.java.simpleName,
            "ImportImageList",
            "image row item: date=${imageHandlesByDate.date}, y=$y"
        )

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Each x adds exactly one weight(1f) child or ends the row, so cells and spacers share
            // the Row width equally.
            for (x in 0 until multipleCols.cols) {
                // A fresh IntRef is made per cell because the click object keeps this reference.
                // For example, cols=3, y=2, x=1 and offset 2 give 2*3+1-2 = 5.
                val index = Ref.IntRef().apply { element = y * multipleCols.cols + x - offsetBeforeCurrentImage.element }
                // A negative index is a slot before the section's first image, and an empty
                // weighted Box keeps that column so later cells stay aligned.
                if (index.element < 0) {
                    Box(
                        modifier = Modifier.weight(1f)
                    )
                    continue
                }
                // The expanded match is tested on the uncorrected index, before the shift applied
                // in the other branch.
                if (indexOfExpandImage.element == index.element) {
                    // EXPANDED IMAGE
                    val importImageData = imageHandlesByDate.imageHandles[index.element]
                    // Clicks are disabled while viewModel.isShowZoomImage is true, and the click
                    // object shares this cell's IntRef.
                    Box(
                        modifier = Modifier
                        .background(colorResource(R.color.common_background_white2))
                        .weight(1f)
                        .padding(1.dp)
                            .clickable(
                                enabled = !viewModel.isShowZoomImage,
                                onClick = DebouncedThumbnailClick(
                                    context = context,
                                    viewModel = viewModel,
                                    importImageData = importImageData,
                                    imageHandlesByDate = imageHandlesByDate,
                                    index = index
                                )
                            )
                    ) {
                        ImportImageListImageCell(
                            viewModel = viewModel,
                            importImageData = importImageData,
                            showImageAsFullWidth = true,
                            positionData = ImportImageListPositionData(indexOfDateSection, index.element)
                        )
                    }
                    // No cell follows in this row, so the expanded Box is the only weighted child
                    // and takes the full row width.
                    break
                } else {
                    // MULTIPLE COLS
                    if (indexOfExpandImage.element != null && index.element > indexOfExpandImage.element!!) {
                        // The expanded image fills cols slots but is a single entry in
                        // imageHandles, so later indices move back by cols-1. For example, cols=3
                        // with the image at index 3 expanded turns index 7 into 5.
                        index.element -= (multipleCols.cols-1)
                    }
                    // An index past the last image means a partly filled final row, which is
                    // padded with an empty weighted Box.
                    if (index.element > imageHandlesByDate.imageHandles.lastIndex) {
                        Box(
                            modifier = Modifier.weight(1f)
                        )
                    } else {
                        // This corrected index is also the value the click object will read from
                        // the shared ref.
                        val importImageData = imageHandlesByDate.imageHandles[index.element]
                        LogUtil.log(
                            ImportImageViewActivity::class.java.simpleName,
                            "ImportImageList",
                            "date=${imageHandlesByDate.date}, x=${x}, y=${y}, index=${index.element}, importImageData.handle=${importImageData.handle}"
                        )
                        Box(
                            modifier = Modifier
                            .background(colorResource(R.color.common_background_white2))
                            .weight(1f)
                            .padding(1.dp)
                                .clickable(
                                    enabled = !viewModel.isShowZoomImage,
                                    onClick = DebouncedThumbnailClickOther(
                                        context = context,
                                        viewModel = viewModel,
                                        importImageData = importImageData,
                                        imageHandlesByDate = imageHandlesByDate,
                                        index = index
                                    )
                                )
                        ) {
                            // Only the Col1 setting shows a non-expanded image at full width.
                            ImportImageListImageCell(
                                viewModel = viewModel,
                                importImageData = importImageData,
                                showImageAsFullWidth = (multipleCols==ImportImageNumOfColsPerRow.Col1),
                                positionData = ImportImageListPositionData(indexOfDateSection, index.element)
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * インポート用画像リストの行部分
 */
@Composable
fun LazyItemScope.ImportImageListRowContent(
    imageHandlesByDate: ImageDataListByDate,
    y: Int,
    offsetBeforeCurrentImage: Int,
    indexOfExpandImage: Int?,
    viewModel: ImportImageViewModel,
    context: Context,
    indexOfDateSection: Int,
) {
    // Unlike the class, this takes plain Int values, always uses the Col1 column count, and passes
    // true for full-width display in every cell.
    LogUtil.log("ImportImageViewActivity", "ImportImageListCol1",
        "image row item: date=${imageHandlesByDate.date}, y=$y"
    )

    Row() {
        // xMax is the last column index, so the inclusive range visits Col1.cols columns.
        val xMax = ImportImageNumOfColsPerRow.Col1.cols - 1
        for (x in 0..xMax) {
            val curIndex = y * ImportImageNumOfColsPerRow.Col1.cols + x
            // For example, y=4, x=0 and offset 1 give 4*cols-1, and any result below zero is a
            // slot before the first image.
            val indexForData = curIndex - offsetBeforeCurrentImage
            if (indexForData < 0) {
                // The spacer keeps its column so the row's remaining cells stay in place.
                Box(modifier = Modifier.weight(1f))
            } else if (indexOfExpandImage != null && indexForData == indexOfExpandImage) {
                // 注意: 拡大時は補正前の indexForData を使う
                val importImageData = imageHandlesByDate.imageHandles[indexOfExpandImage]
                // Clicks are disabled while the zoom image is shown. A tap hands
                // MainApplication.debounceClicks a lambda that calls onClickThumbnailImage with
                // the uncorrected indexForData.
                Box(
                    modifier = Modifier
                        .background(colorResource(R.color.common_background_white2))
                        .weight(1f)
                        .padding(1.dp)
                        .clickable(enabled = !viewModel.isShowZoomImage) {
                            MainApplication.debounceClicks {
                                onClickThumbnailImage(
                                    context,
                                    viewModel, importImageData, imageHandlesByDate,
                                    indexForData
                                )
                            }
                        }
                ) {
                    ImportImageListImageCell(
                        viewModel,
                        importImageData,
                        true,
                        ImportImageListPositionData(
                            indexOfDateSection,
                            indexForData
                        )
                    )
                }
                // 拡大画像の後ろにはこの行の画像を置かない
                break
            } else {
                // 注意: 画像データへのアクセスに補正前の indexForData を使うのは拡大画像の場合だけで、それ以外は補正後の indexOfImageWithoutExpandImage を使う
                val indexOfImageWithoutExpandImage: Int = if ((indexOfExpandImage == null) || (indexForData <= indexOfExpandImage)) {
                    indexForData
                } else {
                    (indexForData - (ImportImageNumOfColsPerRow.Col1.cols - 1))
                }
                // Past the last image, an empty weighted Box pads the final, partly filled row.
                if (indexOfImageWithoutExpandImage > imageHandlesByDate.imageHandles.lastIndex) {
                    Box(modifier = Modifier.weight(1f))
                } else {
                    val importImageData =
                        imageHandlesByDate.imageHandles[indexOfImageWithoutExpandImage]

                    LogUtil.log("ImportImageViewActivity", "ImportImageListCol1",
                        "date=${imageHandlesByDate.date}, " +
                                "x=$x, y=$y, index=$indexOfImageWithoutExpandImage" +
                                ", importImageData.handle=${importImageData.handle}"
                    )

                    // The click lambda captures the corrected index as a val, so a tap reports the
                    // index computed during this composition.
                    Box(
                        modifier = Modifier
                            .background(colorResource(R.color.common_background_white2))
                            .weight(1f)
                            .padding(1.dp)
                            .clickable(enabled = !viewModel.isShowZoomImage) {
                                MainApplication.debounceClicks {
                                    onClickThumbnailImage(
                                        context,
                                        viewModel, importImageData, imageHandlesByDate,
                                        indexOfImageWithoutExpandImage
                                    )
                                }
                            }
                    ) {
                        ImportImageListImageCell(
                            viewModel,
                            importImageData,
                            true,
                            ImportImageListPositionData(
                                indexOfDateSection,
                                indexOfImageWithoutExpandImage
                            )
                        )
                    }
                }
            }
        }
    }
}
