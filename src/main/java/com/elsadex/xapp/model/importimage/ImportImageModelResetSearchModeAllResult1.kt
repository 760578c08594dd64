/*
 * A Function0<Int> that sends the given search conditions with the shared Timeout and returns the
 * result as Int, as resetSearchModeAll does inline.
 */
package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ffir.SearchModeAllInfo

private class ImportImageModelResetSearchModeAllResult1(private val searchModeAllInfo: SearchModeAllInfo) : Function0<Int> {

    override fun invoke(): Int {
        val ret = CameraConnectWrapper.setSearchModeAll(searchModeAllInfo, Timeout)

        return ret.toInt()
    }
}
