/*
 * Pairs a shutter speed's APEX value with its plain value as doubles.
 */
package com.elsadex.xapp.common

data class ShutterSpeed(var apex: Double, var value: Double)
