package com.elsadex.xapp.common

/**
 * To store the type of xlog transfer request from camera
 */
enum class XLogTransferRequestType(val value: UShort) {
    /**
     * These values are unsigned 16-bit to match the camera's request type field.
     */
    None(0u),
    XLogTransferRequest(1u),
    VitalTransferRequest(2u)
}
