/*
 * The origin of a transition as an Int code, 0 or 1.
 */
package com.elsadex.xapp.common

enum class TransitionSource(val value: Int){
    Connect(0),
    Equipment(1)
}
