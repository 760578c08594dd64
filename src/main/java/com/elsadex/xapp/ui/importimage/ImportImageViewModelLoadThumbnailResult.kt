/*
 * Acts as the callback run when a thumbnail's data arrives, and settles its selection while the
 * repository is in select-all or select-section mode. Data that is still unconfirmed and selected
 * is marked confirmed under the view model's lockUpdateSelection. Corrupt or already imported
 * images are also deselected, and the selected count is lowered. In either mode the section's
 * selection is then refreshed.
 */
package com.elsadex.xapp.ui.importimage

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.importimage.ImageState
import com.elsadex.xapp.model.importimage.ImportImageData
import com.elsadex.xapp.model.importimage.SelectMode
import kotlin.concurrent.withLock

class ImportImageViewModelLoadThumbnailResult(
    private val viewModel: ImportImageViewModel,
    private val methodName: String,
) : (ImportImageData) -> Unit {
    override fun invoke(importImageData: ImportImageData) {
        // Outside these two bulk modes the callback does nothing, not even the section update.
        if (viewModel.repository.selectMode == SelectMode.SelectAll ||
            viewModel.repository.selectMode == SelectMode.SelectSection
        ) {
            // Both branches set confirmed to true, so each image is settled at most once;
            // unselected data needs no change.
            if (!importImageData.confirmed && importImageData.selected) {
                val isNotImported = !importImageData.imported
                // 破損画像または取り込み済みの画像は選択を解除する
                if (importImageData.imageState == ImageState.Corrupt || !isNotImported) {
                    LogUtil.log(
                        viewModel.className,
                        methodName,
                        "lockUpdateSelection.withLock",
                    )
                    viewModel.lockUpdateSelection.withLock {
                        LogUtil.log(
                            viewModel.className,
                            methodName,
                            "lockUpdateSelection.withLock in",
                        )
                        viewModel.setImportImageDataConfirmed(
                            imageData = importImageData,
                            confirmed = true,
                        )
                        viewModel.setImportImageDataSelected(
                            imageData = importImageData,
                            selected = false,
                        )

                        // With selectedNum 10 and a corrupt selected image, the count drops to 9,
                        // and confirmation keeps later calls from lowering it again.
                        viewModel.repository.selectedNum.value -= 1
                    }
                    LogUtil.log(
                        viewModel.className,
                        methodName,
                        "lockUpdateSelection.withLock unlock",
                    )
                } else {
                    // Valid images not yet imported stay selected and are only confirmed.
                    viewModel.lockUpdateSelection.withLock {
                        viewModel.setImportImageDataConfirmed(
                            imageData = importImageData,
                            confirmed = true,
                        )
                    }
                }
            }
            viewModel.updateSelectedBySection(importImageData)
        }
    }
}
