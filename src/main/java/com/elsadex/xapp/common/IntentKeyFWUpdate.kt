package com.elsadex.xapp.common

/** Keys to get value from Bundle */
enum class IntentKeyFWUpdate {
    /** disconnect camera BLE */
    IS_DISCONNECT_BLE,
    /** Camera connected */
    CAMERA_CONNECT,
    /** FW update is complete or not */
    IS_COMPLETE,
    /** transition configuration */
    IS_TRANSITION_CONFIGURATION,
    /** Handover */
    IS_HANDOVER,
    /** Error code */
    ERROR_CODE,
    /** Error detail */
    ERROR_DETAIL,
    /** API code */
    API_CODE,
    /** Has pressed back button or not */
    IS_BTN_BACK,
    /** Is system error or not */
    IS_SYSTEM_ERROR,
    /** before screen name */
    BEFORE_SCREEN,
}
