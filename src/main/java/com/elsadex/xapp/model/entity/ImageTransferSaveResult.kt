/*
 * Holds the outcome of saving transferred images as a result key, count, time and size, with every
 * field mutable and defaulted to empty or zero.
 */
package com.elsadex.xapp.model.entity

data class ImageTransferSaveResult(var resultKey: String = "",
                                   var count: Int = 0,
                                   var time: Long = 0,
                                   var size: Long = 0)
