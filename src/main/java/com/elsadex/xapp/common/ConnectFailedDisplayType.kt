/*
 * Lists the connection-failure screens and turns a stored integer back into one of them by
 * ordinal.
 */
package com.elsadex.xapp.common

import java.util.NoSuchElementException

/**
 * 接続失敗の表示種類.
 */
enum class ConnectFailedDisplayType {

    /** Bluetooth接続画面. **/
    Bluetooth,

    /** Wi-Fi接続画面. **/
    Wifi;

    companion object {

        /**
         * int値からEnumへ変換する.
         * @param ordinal 変換元のint値
         * @return 変換後のEnum値
         */
        fun fromInt(ordinal: Int): ConnectFailedDisplayType {
            // The scan follows declaration order, so 0 gives Bluetooth and 1 gives Wifi.
            for (type in values()) {
                if (type.ordinal == ordinal) {
                    return type
                }
            }
            // Any other value, such as 2 or -1, throws.
            throw NoSuchElementException("Array contains no element matching the predicate.")
        }

    }

}
