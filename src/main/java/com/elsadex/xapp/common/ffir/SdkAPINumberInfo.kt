/*
 * Wraps one Int value named APICode, which reads as zero until assigned.
 */
package com.elsadex.xapp.common.ffir

class SdkAPINumberInfo {
    var APICode: Int = 0
}
