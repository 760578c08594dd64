/*
 * Enumerates communication kinds: read and write operations first, then state and characteristic
 * events.
 */
package com.elsadex.xapp.common

enum class CommunicationType {
    // 通信種別
    ReadRequest,
    WriteRequest,
    ReadDescriptor,
    WriteDescriptor,

    ConnectionState,
    ServiceDiscover,
    CharacteristicChange,
    CharacteristicRead,
    CharacteristicWrite,
    MtuChanged,
}
