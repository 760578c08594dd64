/*
 * Holds one image's id, display name, date added and content URI, and supplies a DiffUtil callback
 * for list adapters.
 */
package com.elsadex.xapp.model.mediastore

import android.net.Uri
import androidx.recyclerview.widget.DiffUtil
import java.util.Date

data class MediaStoreImage(
    val id: Long,
    val displayName: String,
    val dateAdded: Date,
    val contentUri: Uri) {
    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<MediaStoreImage>() {
            // Matching by id alone lets DiffUtil treat an image whose name or date changed as an
            // update of the same item.
            override fun areItemsTheSame(oldItem: MediaStoreImage, newItem: MediaStoreImage): Boolean =
                    oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: MediaStoreImage, newItem: MediaStoreImage): Boolean =
                    oldItem == newItem
        }
    }
}
