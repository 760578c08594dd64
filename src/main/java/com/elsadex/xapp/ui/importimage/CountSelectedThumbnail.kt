/*
 * Recounts the thumbnail selection across all date sections while holding lockUpdateSelection,
 * publishing the total to repository.selectedNum and setting each section's selected flag,
 * mirrored into mapForDateSectionSelection. It then decrements the pending-request counter
 * iSelectThumb under lockCount. If more requests arrived during the recount, it zeroes the counter
 * and calls countSelectedThumbnail on Dispatchers.Main.
 */
package com.elsadex.xapp.ui.importimage

import com.elsadex.xapp.model.importimage.ImageDataListByDate
import com.elsadex.xapp.model.importimage.ImageState
import com.elsadex.xapp.model.importimage.ImportImageData
import kotlin.concurrent.withLock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * <p>
 *  Count up the imageState of the selected image.
 * <p>
 */
suspend fun ImportImageViewModel.countSelectedThumbnailCoroutine() {
    lockUpdateSelection.withLock {
        var enableSelectAll = false
        var count = 0

        for (imageDataListByDate: ImageDataListByDate in repository.importImageDataList.value) {

            var countForDate = 0
            var countImportedForDate = 0

            var isSelectedOfDate = true

            for (importImageData: ImportImageData in imageDataListByDate.imageHandles) {
                if(importImageData.selected) {
                    count ++

                    countForDate ++
                    if(importImageData.imported) {
                        countImportedForDate ++
                    }
                }
                else {
                    // An unselected image that is neither imported nor Corrupt could still be
                    // picked, so select-all stays enabled and the section is not fully selected.
                    if (!importImageData.imported) {
                        if (importImageData.imageState != ImageState.Corrupt) {
                            enableSelectAll = true
                            isSelectedOfDate = false
                        }
                    }
                }
            }

            // Change the state of all selected if the date section is partially
            // select / partially imported or all imported
            imageDataListByDate.selected =
                countForDate > 0 && countForDate != countImportedForDate && isSelectedOfDate

            // SectionSelection data状態を変更する
            val sectionSelection: ImageDataListByDate? =
                repository.mapForDateSectionSelection[imageDataListByDate.date]
            // Dates absent from the map are skipped.
            sectionSelection?.selected = imageDataListByDate.selected
        }

        repository.selectedNum.value = count

        // The flag is only ever raised here, never cleared.
        if(enableSelectAll) {
            isEnabledSelectAll = true
        }
    }

    // Disable the update waiting flag.
    var hasWaitingUpdate = false
    synchronized(lockCount) {
        // For example, a counter of 2 drops to 1, which is still pending, so it is zeroed and a
        // single rerun covers all queued requests.
        iSelectThumb--
        if(iSelectThumb>0) {
            iSelectThumb = 0
            hasWaitingUpdate = true
        }
    }

    if (hasWaitingUpdate) {
        // Call this function if there is an update waiting flag
        withContext(Dispatchers.Main) {
            countSelectedThumbnail()
        }
    }

}
