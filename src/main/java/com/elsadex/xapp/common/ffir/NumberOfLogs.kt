/*
 * Wraps one Int count in a field named numberOfImage, which reads as zero until assigned.
 */
package com.elsadex.xapp.common.ffir

class NumberOfLogs {
    var numberOfImage: Int = 0
}
