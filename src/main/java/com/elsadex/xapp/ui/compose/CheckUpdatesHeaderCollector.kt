/*
 * Collects a Boolean flow as a plain trigger and ignores the emitted value. On each emission it
 * copies the pending header text and alpha held in the refs into the Compose states. It then
 * passes those new values to the callback, so the callback always sees what the states now hold.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class CheckUpdatesHeaderCollector<T>(
    private val headerText: MutableState<String>,
    private val newHeaderText: Ref.ObjectRef<String>,
    private val headerTextAlpha: MutableState<Float>,
    private val newHeaderTextAlpha: Ref.FloatRef,
    private val checkUpdatesToAlphaChangeHeader: (String, Float) -> Unit,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        headerText.value = newHeaderText.element
        headerTextAlpha.value = newHeaderTextAlpha.element
        checkUpdatesToAlphaChangeHeader(headerText.value, headerTextAlpha.value)
    }
}
