package com.elsadex.xapp.common

/**
 * Discover state
 */
internal enum class BTDiscoverState {
    /// Not completed
    NotCompleted,
    /// Completed the first discover
    FirstCompleted,
    /// Completed the second discover
    SecondCompleted
}
