/*
 * Each of the three modes carries an integer code in value; the codes start at 1, so each is one
 * above its ordinal.
 */
package com.elsadex.xapp.model.entity

enum class AutoFWUpdateMode(val value: Int) {
    AllNetwork(0x01),
    WiFiOnly(0x02),
    NotUse(0x03)
}
