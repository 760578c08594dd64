/*
 * Enumerates two sort keys, Date and Rating, with no extra data.
 */
package com.elsadex.xapp.model.importimage

enum class ImportImageSortType {
    Date,
    Rating
}
