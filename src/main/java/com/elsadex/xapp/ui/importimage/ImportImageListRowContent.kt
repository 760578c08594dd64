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

/**
 * Composable row of an image grid for one date section. Row y maps to image indexes y*cols+x,
 * shifted back by offsetBeforeCurrentImage, and the expanded image, if any, fills a whole row by
 * itself.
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
) : @Composable LazyItemScope.() -> Unit {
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
            for (x in 0 until multipleCols.cols) {
                // Example with 3 columns, y=2 and offset 1: x=0 gives 2*3+0-1 = 5. The index is
                // boxed in an IntRef so that the click handler reads the value after the
                // adjustment below.
                val index = Ref.IntRef().apply { element = y * multipleCols.cols + x - offsetBeforeCurrentImage.element }
                // A negative index means this cell lies before the first image of the section, so
                // an empty weighted Box keeps the column widths aligned.
                if (index.element < 0) {
                    Box(
                        modifier = Modifier.weight(1f)
                    )
                    continue
                }
                // The expanded image takes the whole row; break stops the loop so no other cell is
                // drawn beside it.
                if (indexOfExpandImage.element == index.element) {
                    // EXPANDED IMAGE
                    val importImageData = imageHandlesByDate.imageHandles[index.element]
                    Box(
                        modifier = Modifier
                        .background(colorResource(R.color.common_background_white2))
                        .weight(1f)
                        .padding(1.dp)
                            .clickable(
                                enabled = !viewModel.isShowZoomImage,
                                onClick = ImportImageListThumbnailClick(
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
                    break
                } else {
                    // MULTIPLE COLS
                    if (indexOfExpandImage.element != null && index.element > indexOfExpandImage.element!!) {
                        // Images after the expanded one move back by cols-1, because the expanded
                        // image took a full row of cols slots but holds only one. With 3 columns
                        // and the expanded image at index 4, slot 8 becomes image 6.
                        index.element -= (multipleCols.cols-1)
                    }
                    // Trailing slots past the last image become empty weighted boxes, so a short
                    // final row keeps the same cell width.
                    if (index.element > imageHandlesByDate.imageHandles.lastIndex) {
                        Box(
                            modifier = Modifier.weight(1f)
                        )
                    } else {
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
                                    onClick = ImportImageListThumbnailClick(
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
