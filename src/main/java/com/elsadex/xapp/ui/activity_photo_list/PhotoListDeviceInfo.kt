/*
 * Holds a device's display, formal and abbreviated names and an image path.
 */
package com.elsadex.xapp.ui.activity_photo_list

data class PhotoListDeviceInfo(var displayName: String, var formalName: String, var abbreviationName: String, var imagePath: String)
