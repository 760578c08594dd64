/*
 * A Function0<Int> that calls setImageCompressionRealInfo(0) and returns its result as Int, like
 * resetCompressionMode's second step.
 */
package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.CameraConnectWrapper

private object ImportImageModelResetCompressionMode3 : Function0<Int> {

    override fun invoke(): Int {
        val ret = CameraConnectWrapper.setImageCompressionRealInfo(0)

        return ret.toInt()
    }
}
