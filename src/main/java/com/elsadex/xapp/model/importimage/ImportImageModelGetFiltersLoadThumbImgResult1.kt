/*
 * A Function0<Int> that sends the given search conditions to the camera with the shared Timeout
 * and returns the result code as Int.
 */
package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ffir.SearchModeAllInfo

private class ImportImageModelGetFiltersLoadThumbImgResult1(private val searchModeAllInfo: SearchModeAllInfo) : Function0<Int> {

    override fun invoke(): Int {
        val ret = CameraConnectWrapper.setSearchModeAll(searchModeAllInfo, Timeout)

        return ret.toInt()
    }
}
