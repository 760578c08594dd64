/*
 * Copies the pending header text and alpha from the two Ref holders into their Compose states each
 * time the flow emits, then passes the applied pair to the callback. The emitted Boolean itself is
 * never read.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

/**
 * Implementation of FlowCollector interface that applies the pending header text and alpha, then reports them.
 */
internal class AlphaChangeHeaderCollector(
    private val headerText: MutableState<String>,
    private val newHeaderText: Ref.ObjectRef<String>,
    private val headerTextAlpha: MutableState<Float>,
    private val newHeaderTextAlpha: Ref.FloatRef,
    private val checkUpdatesToAlphaChangeHeader: (String, Float) -> Unit) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        headerText.value = newHeaderText.element
        headerTextAlpha.value = newHeaderTextAlpha.element
        // Reads back the states it just wrote, so the callback gets exactly the values now shown.
        checkUpdatesToAlphaChangeHeader(headerText.value, headerTextAlpha.value)
    }
}
