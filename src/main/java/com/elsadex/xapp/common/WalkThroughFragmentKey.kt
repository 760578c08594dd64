package com.elsadex.xapp.common

/**
 * The key to acquire arguments of the walk through fragment.
 */
enum class WalkThroughFragmentKey {
    /**
     * The enum name serves as the argument key, so renaming it breaks existing lookups.
     */
    Position
}
