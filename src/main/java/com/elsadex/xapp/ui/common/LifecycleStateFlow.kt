package com.elsadex.xapp.ui.common

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first

/** A [StateFlow] that tracks the state of a given [LifecycleOwner]. */
class LifecycleStateFlow private constructor(
    private val mutableStateFlow: MutableStateFlow<Lifecycle.State>,
) : StateFlow<Lifecycle.State> by mutableStateFlow, LifecycleEventObserver {
    /**
     * Starts at INITIALIZED so waiters suspend until a real lifecycle event arrives.
     */
    constructor() : this(MutableStateFlow(Lifecycle.State.INITIALIZED))

    /**
     * Copies currentState rather than mapping the event, so the value matches the lifecycle after
     * each transition.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        mutableStateFlow.value = source.lifecycle.currentState
    }

    /** Suspends until the [Lifecycle] is at least the given state. */
    suspend fun waitUntilAtLeast(state: Lifecycle.State) {
        // Fast path: no flow collection when the state is already reached.
        if (value.isAtLeast(state)) {
            return
        }
        // first() will suspend until the given predicate returns true.
        first { it.isAtLeast(state) }
    }
}
