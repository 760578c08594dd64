/*
 * Callbacks for modal buttons and a check toggle. Each has an empty default, so implementers
 * override only the ones they use.
 */
package com.elsadex.xapp.ui.common

interface CustomModalDelegate {
    fun onBtnBlack(sender: Any) {}
    fun onBtnProgress(sender: Any) {}
    fun onBtnWhite(sender: Any) {}
    fun onBtnWhiteCancel(sender: Any) {}
    fun onBtnWhiteDo(sender: Any) {}
    fun onCheck(sender: Any, isChecked: Boolean) {}
}
