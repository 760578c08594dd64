package com.elsadex.xapp.model.importimage

/**
 * An image held in the memory cache as its encoded bytes. Equality compares the key and the array
 * reference, not the bytes.
 */
data class CashByteDataInfo(
    val key: String,
    val data: ByteArray
)
