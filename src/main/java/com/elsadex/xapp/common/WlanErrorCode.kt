/*
 * Numeric WLAN error codes, from NoError (0) through ReservedImageTransferNoTarget and
 * ReservedImageTransferTimeOut (14).
 */
package com.elsadex.xapp.common

/**
 * Wlan error code
 */
enum class WlanErrorCode(val errorCode: Int) {
    NoError(0),
    TimeOut(1),
    FailedHandover(2),
    FailedHandoverCheckSSID(3),
    ErrorScreenSwitch(4),
    UnTransferable(5),
    FailedAlreadyOpened(6),
    FailedOpenSocket(7),
    FailedOpenSession(8),
    ErrorConnectionSetMode(9),
    ErrorConnectionOther(10),
    CameraDisconnected(11),
    NoTargetCamera(12),
    ReservedImageTransferNoTarget(13),
    ReservedImageTransferTimeOut(14),
    ;

    companion object {
        fun fromInt(ordinal: Int): WlanErrorCode {
            // This matches on declaration position, which equals errorCode here. An unmatched
            // number makes first throw NoSuchElementException.
            return values().first { it.ordinal == ordinal }
        }
    }
}
