/*
 * Holds a version string and a list of device strings as a serializable data class.
 */
package com.elsadex.xapp.model.usbconnect

import kotlinx.serialization.Serializable

@Serializable
data class SupportInfo(
    @get:JvmName("getVersion") val Version: String,
    @get:JvmName("getDevices") val Devices: List<String>,
)
