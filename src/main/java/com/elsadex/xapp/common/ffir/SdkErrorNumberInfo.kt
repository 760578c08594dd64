/*
 * Wraps one Int error code that reads as zero by default, unlike the Long code in ErrorNumberInfo.
 */
package com.elsadex.xapp.common.ffir

class SdkErrorNumberInfo {
    var errorCode: Int = 0
}
