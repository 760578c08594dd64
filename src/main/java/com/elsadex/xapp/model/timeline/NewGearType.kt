package com.elsadex.xapp.model.timeline

/**
 * The kind of newly registered gear on a new camera/lens timeline card, as the server names it.
 */
enum class NewGearType(val value: String) {
    CAMERA("Camera"),
    LENS("Lens")
}
