package com.elsadex.xapp.model.camera_connect

/** Message when client sends to service from camera_connect */
const val MSG_ACTIVITY_TO_SERVICE = 1

/** Message when service sends to client from camera_connect */
const val MSG_SERVICE_TO_ACTIVITY = 2

/** When Wi-Fi handover is started*/
const val MSG_HANDOVER_START = 100

/** When Wi-Fi handover is succeeded*/
const val MSG_HANDOVER_CONNECTED = 101

/** When Wi-Fi handover is failed */
const val MSG_HANDOVER_ERROR = 102

/** When Wi-Fi handover is unavailable */
const val MSG_HANDOVER_UNAVAILABLE = 103

/** When network is released */
const val MSG_HANDOVER_UNREGISTER_NETWORK = 104

/**
 * Argument value meaning the service should stop; it shares the value 1 with
 * MSG_ACTIVITY_TO_SERVICE, so it must be read from the message argument, not the message type.
 */
const val MSG_ARG_SERVICE_STOP = 1
