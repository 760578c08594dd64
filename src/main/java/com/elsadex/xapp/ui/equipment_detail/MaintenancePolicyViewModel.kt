package com.elsadex.xapp.ui.equipment_detail

/**
 * Path relative to a base directory; the plain file name is kept separately below.
 */
private const val XAPP_CAMERA_VITAL = "xapp/CameraVital.txt"

private const val XAPP_CAMERA_VITAL_NAME = "CameraVital.txt"
