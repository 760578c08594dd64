/*
 * A singleton (Int) -> Unit callback that discards the value it receives.
 */
package com.elsadex.xapp.ui.configuration

/**
 * Intを受け取り何もしないハンドラ
 */
object NoOpIntHandler : (Int) -> Unit {
    override fun invoke(value: Int): Unit = Unit
}
