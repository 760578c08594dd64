/*
 * Wraps one mutable Int dual slot status value, which reads as zero until assigned.
 */
package com.elsadex.xapp.common.ffir

class DualSlotStatusInfo {
    var dualSlotStatus: Int = 0
}
