/*
 * Wraps one mutable Int drive mode value, which reads as zero until assigned.
 */
package com.elsadex.xapp.common.ffir

class DriveModeInfo {
    var driveMode: Int = 0
}
