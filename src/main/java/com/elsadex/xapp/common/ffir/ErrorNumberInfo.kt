/*
 * Wraps one Long error code, whereas SdkErrorNumberInfo keeps its code as an Int.
 */
package com.elsadex.xapp.common.ffir

class ErrorNumberInfo {
    var errCode: Long = 0
}
