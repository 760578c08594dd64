/*
 * Packages a search-mode setting as a zero-argument function that sends it through the camera
 * wrapper and returns the result as Int.
 */
package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ffir.SearchModeAllInfo

import kotlin.jvm.functions.Function0

internal class SearchModeAllCount(
    private val searchModeAllInfo: SearchModeAllInfo,
) : Function0<Int> {
    override operator fun invoke(): Int =
        CameraConnectWrapper.setSearchModeAll(searchModeAllInfo, Timeout).toInt()
}
