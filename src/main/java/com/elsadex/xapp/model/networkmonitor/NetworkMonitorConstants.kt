/*
 * String constants for network monitoring; NETWORK_TYPE equals TransportType.CELLULAR's value.
 */
package com.elsadex.xapp.model.networkmonitor

const val UNKNOWN_SSID = "<unknown ssid>"
const val NETWORK_TYPE = "CELLULAR"
