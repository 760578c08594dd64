/*
 * Three power key states, with Unknown first so that its ordinal is 0.
 */
package com.elsadex.xapp.common

enum class BTAdvPowerKeyState {
    Unknown,
    PowerOff,
    PowerOn;
}
