/*
 * Key names for intent extras, each value spelled exactly like its constant's name.
 */
package com.elsadex.xapp.common

/** BleConnectedFailed key name */
enum class IntentKeyBleConnectedFailed(val value: String) {
    IS_TRANSITION_CONFIGURATION("IS_TRANSITION_CONFIGURATION"),
    IS_RECONNECTED("IS_RECONNECTED"),
}
