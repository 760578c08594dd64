/*
 * Holds the placeholder SSID that getSSID treats as hidden.
 */
package com.elsadex.xapp.model.serverlinkage

const val UNKNOWN_SSID  = "<unknown ssid>"
