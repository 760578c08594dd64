/*
 * A callback object that takes no arguments and has no effect.
 */
package com.elsadex.xapp.ui.importimage

private object ImportImageViewMain5 : () -> Unit {
    override fun invoke() {
        // Intentionally does nothing.
    }
}
