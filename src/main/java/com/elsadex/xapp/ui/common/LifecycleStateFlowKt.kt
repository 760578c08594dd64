@file:JvmName("LifecycleStateFlowKt")

package com.elsadex.xapp.ui.common

import androidx.lifecycle.Lifecycle

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.onEach

/** Buffers the Flow until the [lifecycleStateFlow] reaches the given [state]. */
fun <T> Flow<T>.bufferUntilAtLeast(
    lifecycleStateFlow: LifecycleStateFlow,
    state: Lifecycle.State,
    capacity: Int = Channel.BUFFERED,
): Flow<T> = buffer(capacity).onEach {
    // Suspending here holds the collector while the buffer keeps the upstream running, so items
    // queue up to capacity and are then delivered in order. Once full, upstream suspends too.
    lifecycleStateFlow.waitUntilAtLeast(state)
}

/** Buffers the Flow until the [lifecycleStateFlow] is [Lifecycle.State.STARTED]. */
fun <T> Flow<T>.bufferUntilStarted(
    lifecycleStateFlow: LifecycleStateFlow,
    capacity: Int = Channel.BUFFERED,
): Flow<T> = bufferUntilAtLeast(
    lifecycleStateFlow,
    Lifecycle.State.STARTED,
    capacity,
)
