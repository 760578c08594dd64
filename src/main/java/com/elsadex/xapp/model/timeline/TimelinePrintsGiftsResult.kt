/*
 * Reports a replace result type and pixel size; defaults are OK and 0.
 */
package com.elsadex.xapp.model.timeline

data class TimelinePrintsGiftsResult(
    var type: ReplaceResultType = ReplaceResultType.OK,
    var pixelWidth:Int = 0,
    var pixelHeight:Int = 0,
) {
}
