/*
 * Wraps a single Int image handle that reads as zero until assigned; HandleImages holds several.
 */
package com.elsadex.xapp.common.ffir

class HandleImage {
    var handleImage: Int = 0
}
