/*
 * Groups a thumbnail file name with its shoot date-time and time-zone strings.
 */
package com.elsadex.xapp.model.importimage

data class ThumbnailInformation(var thumbnailFileName:String,
                                var shootDateTime:String,
                                var timeZone:String)
