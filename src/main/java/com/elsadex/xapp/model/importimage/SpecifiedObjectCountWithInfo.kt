/*
 * Queries the object count and returns the first value of the reply as Int.
 */
package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ffir.NumberOfImageInfo

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

internal class SpecifiedObjectCountWithInfo(
    private val numberOfImageInfo: Ref.ObjectRef<NumberOfImageInfo>,
) : Function0<Int> {
    override operator fun invoke(): Int =
        CameraConnectWrapper.getSpecifiedObjectCount(Timeout).let {
            // Passes the second value out through the caller's reference, so it can be read once
            // invoke returns.
            numberOfImageInfo.element = it.second
            it.first.toInt()
        }
}
