/*
 * Callback that the activation view invokes after its settings button is tapped.
 */
package com.elsadex.xapp.ui.terminal_function

interface TerminalFunctionActivationViewListener {
    fun notifyPushOSSetting()
}
