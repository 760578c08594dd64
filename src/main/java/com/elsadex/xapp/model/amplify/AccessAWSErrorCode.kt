/*
 * Failure categories for AWS access, each paired with a fixed integer code.
 */
package com.elsadex.xapp.model.amplify

enum class AccessAWSErrorCode constructor(private var errorNo: Int) {
    UNKNOWN(0),
    TIMEOUT(1),
    NODATA(2),
    FAILSTATUS(3),
}
