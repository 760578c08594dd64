/*
 * Pairs the connection result, back button, transition activity and wakeup request entries with
 * fixed strings; isPushBtnBack is the only entry whose name starts in lowercase.
 */
package com.elsadex.xapp.common

enum class CameraConnectResultKey(val value: String) {
    ConnectionResult("connectionResult"),
    isPushBtnBack("isPushBtnBack"),
    IsShownTransitionActivity("isShownTransitionActivity"),
    IsRequestedWakeup("isRequestedWakeup")
}
