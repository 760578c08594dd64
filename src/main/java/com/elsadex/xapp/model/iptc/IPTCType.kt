/*
 * Three IPTC profile kinds, each value string equal to its constant name.
 */
package com.elsadex.xapp.model.iptc

enum class IPTCType (val value: String) {
    New("New"),
    Camera("Camera"),
    Mobile("Mobile")
}
