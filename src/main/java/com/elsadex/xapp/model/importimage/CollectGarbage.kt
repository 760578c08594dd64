/*
 * Requests a JVM garbage collection, which System.gc treats only as a hint.
 */
package com.elsadex.xapp.model.importimage

/** ガーベッジコレクタ起動 */
@Suppress("unused")
fun collectGarbage() {
    System.gc()
}
