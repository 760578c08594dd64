/*
 * Queries date-grouped object counts with fixed arguments and returns the first value of the reply
 * pair as Int.
 */
package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.CameraConnectWrapper

import kotlin.jvm.functions.Function0

internal object SpecifiedObjectCountByDate : Function0<Int> {
    override operator fun invoke(): Int = CameraConnectWrapper.getSpecifiedObjectCountGroupByDate(0, 30000, Timeout).first.toInt()
}
