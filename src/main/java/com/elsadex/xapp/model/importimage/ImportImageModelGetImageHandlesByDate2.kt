/*
 * A Function0<Int> that requests per-date object counts, passing 0 and DATETIME_MAXCOUNT (30000)
 * with the shared Timeout. It stores the returned info in the Ref, replacing its element on every
 * call, and returns the result as Int.
 */
package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ffir.ObjectCountByDateAllInfo
import kotlin.jvm.internal.Ref

private const val DATETIME_MAXCOUNT = 30000

private class ImportImageModelGetImageHandlesByDate2(private val objectCountByDateAllInfo: Ref.ObjectRef<ObjectCountByDateAllInfo>) : Function0<Int> {
    override fun invoke(): Int {
        val (first, second) = CameraConnectWrapper.getSpecifiedObjectCountGroupByDate(0, DATETIME_MAXCOUNT, Timeout)
        val ret = first
        objectCountByDateAllInfo.element = second
        return ret.toInt()
    }
}
