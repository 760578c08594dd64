/*
 * Scroll-list modal callbacks, each defaulting to nothing, so implementers override only what they
 * handle.
 */
package com.elsadex.xapp.ui.common

interface CustomModalScrollListDelegate {
    fun onBtnBlackScrollList(sender: Any) {}
    fun onBtnWhiteCancel(sender: Any) {}
    fun onBtnWhiteDo(sender: Any) {}
    fun onForceBtnWhiteDo(sender: Any) {}
}
