/*
 * Handles one page of file path and date rows. It records whether another page may follow, then
 * passes the rows to the view model while holding its lock. It also appends their file paths to
 * registeredFilePaths and advances the offset. The flag and offset are Ref holders, so whoever
 * created the listener can read the updated values after each call.
 */
package com.elsadex.xapp.ui.activity_photo_list

import com.elsadex.xapp.model.dao.FilePathAndDate
import kotlin.concurrent.withLock
import kotlin.jvm.internal.Ref

internal class ImageInfoMapPageListener(
    private val hasMoreData: Ref.BooleanRef,
    private val limit: Int,
    private val viewModel: ActivityPhotoListViewModel,
    private val offset: Ref.IntRef,
) : (List<FilePathAndDate>) -> Unit {
    override fun invoke(list: List<FilePathAndDate>) {
        // A full page means more rows may follow. For example, with limit 50, a 50-row page sets
        // true and a 30-row page sets false; an empty page sets false whenever limit is positive.
        hasMoreData.element = list.size >= limit

        // setContentsInfo runs under the view model's lock, so it cannot interleave with other
        // code that takes the same lock.
        viewModel.lock.withLock {
            viewModel.setContentsInfo(list)
        }

        // Paths are added after the page has been applied, one per row, in list order.
        viewModel.registeredFilePaths.addAll(list.map { part -> part.filePath })
        // The offset counts every row delivered so far. For example, it goes from 0 to 50 after a
        // 50-row page and to 80 after a further 30-row page.
        offset.element += list.size
    }
}
