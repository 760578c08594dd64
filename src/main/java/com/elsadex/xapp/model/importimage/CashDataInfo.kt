/*
 * Pairs a string key with its in-memory Bitmap image.
 */
package com.elsadex.xapp.model.importimage

import android.graphics.Bitmap

data class CashDataInfo(
    val key: String,
    val imageData: Bitmap
)
