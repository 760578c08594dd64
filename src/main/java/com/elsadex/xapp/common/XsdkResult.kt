/*
 * XSDK return codes, where zero means success and negative values mean errors.
 */
package com.elsadex.xapp.common

/**
 * XSDK return value
 */
enum class XsdkResult(var value: Long) {
    XSDK_SUCCESS(0),
    XSDK_ERROR(-1),
    XSDK_NOT_FOUND_API(-2);
}
