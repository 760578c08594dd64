/*
 * Gives each image transfer type a fixed integer code.
 */
package com.elsadex.xapp.common.analytics

enum class TransferFormat(
    val code: Int
) {
    RECEIVE_IMAGE(0),
    AUTO_IMAGE_RECEIVE(1)
}
