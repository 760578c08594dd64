/*
 * This single callback has no default, so every implementer must provide it; sender may be null.
 */
package com.elsadex.xapp.ui.common

interface CustomModalXAppUpdateDelegate {
    fun onBtnBlackXAppUpdate(sender: Any?)
}
