/*
 * A callback taking info and its type whose empty body ignores both, so calling it has no effect.
 */
package com.elsadex.xapp.ui.iptc

import com.elsadex.xapp.model.entity.IPTCInfo
import com.elsadex.xapp.model.iptc.IPTCType

internal object IPTCInfoViewNoOp : (IPTCInfo, IPTCType) -> Unit{
    override fun invoke(info: IPTCInfo, type: IPTCType) {

    }
}
