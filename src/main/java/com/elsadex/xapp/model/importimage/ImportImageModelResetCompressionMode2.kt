/*
 * A Function0<Int> that calls setImageForceCompression(0) and returns its result converted to Int.
 */
package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.CameraConnectWrapper

private object ImportImageModelResetCompressionMode2 : Function0<Int> {

    override fun invoke(): Int {
        val ret = CameraConnectWrapper.setImageForceCompression(0)

        return ret.toInt()
    }
}
